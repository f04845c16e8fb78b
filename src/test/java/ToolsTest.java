/*
 * Unit tests for Tools that build their expected values with java.time from today's date, the
 * default zone and the default locale, so most checks follow the machine's clock rather than fixed
 * dates. Each test works on the tools field, and JUnit 5 by default makes a new test instance per
 * method, so every test starts from a Tools with no tenant and no bundle. The photo test runs a
 * MockWebServer and points Tools at it through the media.url system property, which it clears
 * afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.Test;

class ToolsTest {

  /**
   * Fallback URL expected both when the media service answers without success and when a fresh
   * Tools with no tenant asks for a photo.
   */
  private static final String NO_PHOTO = "https://cdn.example/default/images/profile/no-photo.png";

  private final Tools tools = new Tools();

  /**
   * Midnight in the default zone, so the day stays the same when the Date is read back in that
   * zone.
   */
  private static Date date(LocalDate day) {
    return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
  }

  @Test
  void reportStampCarriesMessageDateTimeAndTenant() {
    String stamp = tools.infoReportGenerate("Report", "acme");
    // Only the shape is checked, because the time changes: message, a dd/MM/yyyy HH:mm:ss stamp, "
    // - ", the tenant and a final period.
    assertTrue(stamp.matches("Report \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d - acme\\."), stamp);
  }

  @Test
  void upperCaseAndCompanyLabel() {
    assertEquals("MARIA", tools.toUpperCase("maria"));
    assertEquals("", tools.toUpperCase(null));
    assertEquals("COMPANY", tools.isCompany(true, "company", "person"));
    assertEquals("PERSON", tools.isCompany(false, "company", "person"));
  }

  @Test
  void dateFormatGivesEmptyForNullDate() {
    assertEquals("09/03/2026", tools.dateFormat(date(LocalDate.of(2026, 3, 9)), "dd/MM/yyyy"));
    assertEquals("", tools.dateFormat(null, "dd/MM/yyyy"));
  }

  @Test
  void phonesCountNullAndEmptyAlike() {
    assertEquals("555/666", tools.telephoneOrAndCellphone("555", "666"));
    assertEquals("555", tools.telephoneOrAndCellphone("555", ""));
    assertEquals("666", tools.telephoneOrAndCellphone(null, "666"));
    assertEquals("", tools.telephoneOrAndCellphone("", null));
    // The first argument is the verified cellphone: when given, it follows the telephone after a
    // slash, so "777", "555", "666" gives 555/777.
    assertEquals("555/777", tools.cellphoneVerified("777", "555", "666"));
    // A null verified number falls back to both other numbers, while the empty one on the next
    // line leaves only the telephone.
    assertEquals("555/666", tools.cellphoneVerified(null, "555", "666"));
    assertEquals("555", tools.cellphoneVerified("", "555", "666"));
  }

  @Test
  void emailVerifiedWinsWhenGiven() {
    // The verified address wins and comes back upper-cased; with null, the old address is used
    // instead.
    assertEquals("NEW@A.TEST", tools.emailVerified("new@a.test", "old@a.test"));
    assertEquals("OLD@A.TEST", tools.emailVerified(null, "old@a.test"));
  }

  @Test
  void currentWeekFollowsDefaultLocale() {
    // Day-of-week value 1 in the locale's week fields is the first day of that locale's week, and
    // the week ends six days later.
    LocalDate start = LocalDate.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1);
    assertEquals(start.toString(), tools.startWeekCurrent());
    assertEquals(start.plusDays(6).toString(), tools.endWeekCurrent());
  }

  @Test
  void currentMonthRunsFromFirstToLastDay() {
    LocalDate today = LocalDate.now();
    assertEquals(today.withDayOfMonth(1).toString(), tools.startMonthCurrent());
    assertEquals(today.with(TemporalAdjusters.lastDayOfMonth()).toString(),
        tools.endMonthCurrent());
  }

  @Test
  void periodLineReformatsDatesAndRejectsOtherInput() throws ParseException {
    // ISO dates go in and come out as dd/MM/yyyy in the template; any other input form must raise
    // ParseException.
    assertEquals("From 24/12/2025 to 28/02/2026",
        tools.infoReportDate("From %s to %s", "2025-12-24", "2026-02-28"));
    assertThrows(ParseException.class,
        () -> tools.infoReportDate("From %s to %s", "24/12/2025", "2026-02-28"));
  }

  @Test
  void clientAgeCountsOnlyBirthdaysPassed() {
    LocalDate today = LocalDate.now();
    // The thirtieth birthday fell yesterday for one date and falls tomorrow for the other, so
    // Period gives 30 and 29 years.
    LocalDate yesterday = today.minusYears(30).minusDays(1);
    LocalDate tomorrow = today.minusYears(30).plusDays(1);
    assertEquals(Period.between(yesterday, today).getYears() + " years",
        tools.clientYears(date(yesterday), "%s years"));
    assertEquals(Period.between(tomorrow, today).getYears() + " years",
        tools.clientYears(date(tomorrow), "%s years"));
    // A null birth date is expected to count as 0 years.
    assertEquals("0 years", tools.clientYears(null, "%s years"));
  }

  @Test
  void photoUrlIsAskedOfTheMediaService() throws Exception {
    try (MockWebServer server = new MockWebServer()) {
      // The property has to be set before the call; server.url adds the mock's own port to the
      // path.
      System.setProperty("media.url", server.url("/api/v1/media/url").toString());
      // Queued answers are served in order, one per request.
      server.enqueue(new MockResponse().setBody("{\"success\": true, \"url\": \"http://m/a/1\"}"));
      assertEquals("http://m/a/1", tools.setTenant("\"acme\"").photoAuthentication("1"));
      RecordedRequest request = server.takeRequest();
      assertEquals("/api/v1/media/url", request.getPath());
      assertEquals("media_id=1", request.getBody().readUtf8());
      assertEquals("acme", request.getHeader("x-tenant"));
      String auth = request.getHeader("Authorization");
      assertTrue(auth.startsWith("Basic "), auth);
      // Only the Basic scheme and a colon in the decoded value are checked, not which credentials
      // were sent.
      assertTrue(new String(Base64.getDecoder().decode(auth.substring(6)),
          StandardCharsets.UTF_8).contains(":"));

      server.enqueue(new MockResponse().setBody("{\"success\": false}"));
      assertEquals(NO_PHOTO, tools.photoAuthentication("2"));
      assertEquals(NO_PHOTO, new Tools().photoAuthentication("4"));
    } finally {
      // In finally, so no later test sees the mock's URL even when an assertion fails.
      System.clearProperty("media.url");
    }
  }

  @Test
  void iconUrlLosesItsQuotes() {
    assertEquals("http://i/x.png", tools.testIcon("\"http://i/x.png\""));
  }

  @Test
  void translationsComeFromTheCallersBundle() throws Exception {
    // With no bundle handed over yet, a lookup is expected to give an empty string.
    assertEquals("", tools.getGenre("genre.male"));
    tools.resource(new PropertyResourceBundle(new StringReader(
        "genre.male=Male\nmarital.single=Single\ncountry.br=Brazil")));
    assertEquals("Male", tools.getGenre("genre.male"));
    assertEquals("Single", tools.getMaritalStatus("marital.single"));
    assertEquals("Brazil", tools.getCountry("country.br"));
    // A key missing from the bundle is expected to give an empty string, so no
    // MissingResourceException reaches the caller.
    assertEquals("", tools.getCountry("country.xx"));
  }

  @Test
  void calendarCellsOfAMonthNotStartingOnSunday() {
    int year = LocalDate.now().getYear();
    int month = 1;
    // java.time gives Sunday the value 7; the loop skips months that start on Sunday so that cell
    // (0, 0) is blank. If 1 January is a Sunday, 1 February is a Wednesday, so month never passes
    // 2.
    while (LocalDate.of(year, month, 1).getDayOfWeek().getValue() == 7) {
      month++;
    }
    LocalDate first = LocalDate.of(year, month, 1);
    // Columns run from Sunday, so Monday (1) is column 1 and Saturday (6) is column 6.
    int firstColumn = first.getDayOfWeek().getValue() % 7;
    assertEquals("", tools.calendar(month, 0, 0));
    assertEquals("1", tools.calendar(month, firstColumn, 0));
    // Row 1 starts on the first Sunday: a month starting in column 3 gives 8 - 3 = 5.
    assertEquals(String.valueOf(8 - firstColumn), tools.calendar(month, 0, 1));

    int last = first.lengthOfMonth();
    // A 31-day month starting in column 3 puts its last day at index 33, which is column 5 of row
    // 4.
    int lastColumn = (firstColumn + last - 1) % 7;
    int lastRow = (firstColumn + last - 1) / 7;
    assertEquals(String.valueOf(last), tools.calendar(month, lastColumn, lastRow));
    assertEquals("", tools.calendar(month, lastColumn, lastRow + 1));

    // Column 7 lies past Saturday and is expected to be blank.
    assertEquals("", tools.calendar(month, 7, 0));
  }
}
