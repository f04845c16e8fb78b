// One short example of Tools in use, as a report template's caller would write it.
// Build first (mvn -B verify), then run:
//   java -cp "target/classes:target/dependency/*" example/Example.java

import java.io.StringReader;
import java.util.GregorianCalendar;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Prints one labelled line per group of Tools calls, after building a Tools from a quoted tenant
 * name and an in-memory properties bundle holding six translation keys. Most groups pair an
 * ordinary input with a null, empty or malformed one, so each edge case shows up beside its normal
 * result. The only exception handled is the ParseException from the period check; any other
 * failure ends main.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    // The caller owns the translations; Tools only reads the bundle it is handed.
    ResourceBundle bundle = new PropertyResourceBundle(new StringReader(String.join("\n",
        "genre.male=Male", "genre.female=Female",
        "marital.single=Single", "marital.married=Married",
        "country.br=Brazil", "country.pt=Portugal")));
    // The tenant string includes its own double quotes, and the chained setters hand back the
    // Tools that is kept and used for every later call.
    Tools tools = new Tools().setTenant("\"acme\"").resource(bundle);

    System.out.println("1. report stamp: " + tools.infoReportGenerate("Clients report", "acme"));
    System.out.println("2. upper case: " + tools.toUpperCase("maria silva") + " | "
        + tools.toUpperCase(null) + "(null)");
    System.out.println("2. company/person: " + tools.isCompany(true, "company", "person") + " | "
        + tools.isCompany(false, "company", "person"));
    // Results that may come back empty are printed between single quotes so an empty string stays
    // visible next to a null.
    System.out.println("3. date format: " + tools.dateFormat(date(2026, 3, 9), "dd/MM/yyyy")
        + " | " + tools.dateFormat(date(1999, 12, 31), "yyyy.MM.dd")
        + " | null date: '" + tools.dateFormat(null, "dd/MM/yyyy") + "'");
    System.out.println("4. phones: " + tools.telephoneOrAndCellphone("555-0100", "555-0199")
        + " | " + tools.telephoneOrAndCellphone(null, "555-0199")
        + " | empty phone: '" + tools.telephoneOrAndCellphone("", "") + "'");
    System.out.println("4. cellphone verified: "
        + tools.cellphoneVerified("555-0111", "555-0100", "555-0199") + " | "
        + tools.cellphoneVerified(null, "555-0100", "555-0199"));
    System.out.println("5. e-mail verified: " + tools.emailVerified("ok@acme.test", "old@acme.test")
        + " | " + tools.emailVerified(null, "old@acme.test"));
    System.out.println("6. current week: " + tools.startWeekCurrent() + " to "
        + tools.endWeekCurrent());
    System.out.println("7. current month: " + tools.startMonthCurrent() + " to "
        + tools.endMonthCurrent());
    System.out.println("8. period: "
        + tools.infoReportDate("Period: %s to %s", "2026-01-01", "2026-01-31") + " | "
        + tools.infoReportDate("From %s until %s", "2025-12-24", "2026-02-28"));
    // The period dates here are dd/MM/yyyy, so the returned value is ignored and only the
    // ParseException message is printed.
    try {
      tools.infoReportDate("Period: %s to %s", "01/01/2026", "31/01/2026");
    } catch (java.text.ParseException mistake) {
      System.out.println("8. period, not yyyy-MM-dd: " + mistake.getMessage());
    }
    // Birthdays on 1 January and 31 December of one year show how the age depends on the day
    // within the year, and null shows the missing-date case.
    System.out.println("9. client age: " + tools.clientYears(date(2000, 1, 1), "%s years")
        + " | " + tools.clientYears(date(2000, 12, 31), "%s years")
        + " | null date: " + tools.clientYears(null, "%s years"));
    System.out.println("10. photo URL: " + tools.photoAuthentication("4711") + " | "
        + tools.photoAuthentication("photo-22") + " | empty id: "
        + tools.photoAuthentication(""));
    System.out.println("11. icon URL: " + tools.testIcon("\"https://cdn.acme.test/icon.png\"")
        + " | " + tools.testIcon("https://cdn.acme.test/logo.svg"));
    System.out.println("12. translations: " + tools.getGenre("genre.female") + ", "
        + tools.getMaritalStatus("marital.married") + ", " + tools.getCountry("country.br")
        + ", " + tools.getCountry("country.pt") + " | unknown key: '"
        + tools.getGenre("genre.other") + "'");
    // Rows 0 and 4 show the first and later weeks of April, and month 13 shows what calendar
    // returns for a month outside 1 to 12.
    System.out.println("13. calendar, April row 0 Sunday..Saturday: "
        + row(tools, 4, 0) + " | row 4: " + row(tools, 4, 4)
        + " | month 13: '" + tools.calendar(13, 0, 0) + "'");
  }

  /**
   * GregorianCalendar counts months from zero, so month - 1 is needed: date(2026, 3, 9) becomes 9
   * March 2026 at local midnight.
   */
  private static java.util.Date date(int year, int month, int day) {
    return new GregorianCalendar(year, month - 1, day).getTime();
  }

  /**
   * Calls calendar once per day of the week, 0 to 6, for one row, and wraps each cell in brackets
   * so empty cells show as [].
   */
  private static String row(Tools tools, int month, int line) {
    StringBuilder cells = new StringBuilder();
    for (int week = 0; week < 7; week++) {
      cells.append('[').append(tools.calendar(month, week, line)).append(']');
    }
    return cells.toString();
  }
}
