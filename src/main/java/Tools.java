import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The Tools class provides utility methods for various purpose */
public class Tools {

  /** The tenant ID sent with media requests */
  private String tenantID = null;

  /** The default photo URL used when no photo can be resolved */
  private final String defaultPhotoUrl =
      "https://cdn.example/default/images/profile/no-photo.png";

  /** The user name for basic authentication */
  private final static String userAuth = "<username>";

  /** The password for basic authentication */
  private final static String passAuth = "<password>";

  /** The resource bundle containing the translations */
  private ResourceBundle resourceBundle;

  /**
   * Sets the tenant ID and returns the instance of the Tools class
   *
   * @param tenant the tenant ID
   * @return the instance of the Tools class
   */
  public Tools setTenant(String tenant) {
    // The tenant must be set before photoAuthentication, which sends it in the x-tenant header.
    this.tenantID = tenant;
    return this;
  }

  /**
   * Sets the resource bundle for translations and returns the instance of the Tools class
   *
   * @param bundle the resource bundle to be used for translations
   * @return the instance of the Tools class
   */
  public Tools resource(ResourceBundle bundle) {
    // Without a bundle, the translation getters always return "".
    resourceBundle = bundle;
    return this;
  }

  /**
   * Generates an information report with a date
   *
   * @param message the message to be included in the report
   * @param tenant the tenant name to be included in the report
   * @return the generated information report as a string
   */
  public String infoReportGenerate(String message, String tenant) {
    // Format the current date
    String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    return String.format("%s %s - %s.", message, date, tenant);
  }

  /**
   * Transforms a string to uppercase
   *
   * @param string the string to be transformed
   * @return the uppercase version of the string or an empty string if the input is null
   */
  public String toUpperCase(String string) {
    if (string != null) {
      return string.toUpperCase();
    }
    return "";
  }

  /**
   * Checks if a field is true or false
   *
   * @param field the field to be checked
   * @param _true the value to be returned if field is true
   * @param _false the value to be returned if field is false
   * @return the corresponding value based on the field value
   */
  public String isCompany(Boolean field, String _true, String _false) {
    // field must not be null, since unboxing a null Boolean throws NullPointerException.
    if (field) {
      return this.toUpperCase(_true);
    }
    return this.toUpperCase(_false);
  }

  /**
   * Formats a date in the specified format
   *
   * @param date the date to be formatted
   * @param format the format to use
   * @return the formatted date as a string
   */
  public String dateFormat(Date date, String format) {
    // A null date gives "" instead of throwing.
    if (date == null) {
      return "";
    }
    return new SimpleDateFormat(format).format(date);
  }

  /**
   * Combines telephone and cellphone numbers into a single string
   *
   * @param telephone the telephone number
   * @param cellphone the cellphone number
   * @return the combined telephone and cellphone numbers as a string
   */
  public String telephoneOrAndCellphone(String telephone, String cellphone) {
    // Null and empty count alike. Both present give "555/666" for 555 and 666, one present gives
    // it alone, and none gives "".
    if ((telephone != null && !telephone.isEmpty())
        && (cellphone != null && !cellphone.isEmpty())) {
      return String.format("%s/%s", telephone, cellphone);
    } else if (telephone != null && !telephone.isEmpty()) {
      return telephone;
    } else if (cellphone != null && !cellphone.isEmpty()) {
      return cellphone;
    }
    return "";
  }

  /**
   * Returns the cellphone verified value if it exists, or the default option otherwise
   *
   * @param verified the verified value
   * @param telephone the telephone number
   * @param cellphone the cellphone number
   * @return the verified value or the default option as a string
   */
  public String cellphoneVerified(String verified, String telephone, String cellphone) {
    // A non-null verified value replaces cellphone even when empty, leaving only the telephone.
    if (verified != null) {
      return telephoneOrAndCellphone(telephone, verified);
    }
    return telephoneOrAndCellphone(telephone, cellphone);
  }

  /**
   * Returns the email verified value if it exists, or the default option otherwise
   *
   * @param verified the verified value
   * @param email the email value
   * @return the verified value or the default option as a string
   */
  public String emailVerified(String verified, String email) {
    // A non-null verified value wins even when empty, giving "" rather than the email.
    if (verified != null) {
      return toUpperCase(verified);
    }
    return toUpperCase(email);
  }

  /**
   * Returns the first day of the current week
   *
   * @return the first day of the current week as a date string
   */
  public String startWeekCurrent() {
    Calendar calendar = Calendar.getInstance();
    // getFirstDayOfWeek depends on the default locale, Sunday in some and Monday in others, so the
    // week's start moves with it. Setting DAY_OF_WEEK stays within the current week.
    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
    return dateFormat(calendar.getTime(), "yyyy-MM-dd");
  }

  /**
   * Returns the last day of the current week
   *
   * @return the last day of the current week as a date string
   */
  public String endWeekCurrent() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
    // add rolls over month and year ends; a week starting on the 28th of a 30-day month ends on
    // the 4th of the next.
    calendar.add(Calendar.DAY_OF_MONTH, 6);
    return dateFormat(calendar.getTime(), "yyyy-MM-dd");
  }

  /**
   * Generates an information report with a specified date range
   *
   * @param message the message to include in the report
   * @param start the start date of the date range as a string
   * @param end the end date of the date range as a string
   * @return the generated information report as a string
   * @throws ParseException if an error occurs while parsing the date strings
   */
  public String infoReportDate(String message, String start, String end) throws ParseException {
    // Create a new date formatter
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    // Parse the start and end date strings into Date objects
    Date startDate = formatter.parse(start);
    Date endDate = formatter.parse(end);

    // Format the Date objects into strings with the desired format
    String formattedStart = dateFormat(startDate, "dd/MM/yyyy");
    // The message must carry two %s slots, filled with start then end in dd/MM/yyyy. Input must
    // begin with yyyy-MM-dd, or parse throws ParseException.
    String formattedEnd = dateFormat(endDate, "dd/MM/yyyy");

    // Return the formatted date range
    return String.format(message, formattedStart, formattedEnd);
  }

  /**
   * Calculates the age of a client based on their date of birth
   *
   * @param date the client's date of birth as a Date object
   * @param message the message to include in the report
   * @return the calculated age as a string
   */
  public String clientYears(Date date, String message) {
    // Create new GregorianCalendar instances for the current date and the client's date of birth
    GregorianCalendar now = new GregorianCalendar();
    GregorianCalendar birthDate = new GregorianCalendar();
    if (date != null) {
      birthDate.setTime(date);
    }

    // Get the current year and the birth year of the client
    int nowYear = now.get(Calendar.YEAR);
    // A null date leaves birthDate at the current time, giving 0.
    int birthDateYear = birthDate.get(Calendar.YEAR);

    // Calculate the age of the client, one year less while the birthday is still ahead this year
    int age = nowYear - birthDateYear;
    if (now.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
        || (now.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
            && now.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
      age--;
    }
    String year = String.valueOf(age);

    // Return a String variable containing this information
    return String.format(message, year);
  }

  /**
   * Returns a String representation of the current month's start date.
   *
   * @return the current month's start date
   */
  public String startMonthCurrent() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
  }

  /**
   * Returns a String representation of the current month's end date.
   *
   * @return the current month's end date
   */
  public String endMonthCurrent() {
    Calendar calendar = Calendar.getInstance();
    // getActualMaximum follows the current month and leap years: 30 for April, 29 for a leap
    // February.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
  }

  /**
   * Returns the URL of a photo
   *
   * @param mediaID the ID of the photo
   * @return the URL of the photo
   */
  public String photoAuthentication(String mediaID) {
    try {
      ObjectMapper mapper = new ObjectMapper();
      OkHttpClient client = new OkHttpClient();
      RequestBody formBody = new FormBody.Builder().add("media_id", mediaID).build();
      Request request =
          new Request.Builder()
              .url(System.getProperty("media.url", "https://api.example/api/v1/media/url"))
              .post(formBody)
              .addHeader("content-type", "application/json")
              .addHeader("cache-control", "no-cache")
              .addHeader("x-tenant", this.tenantID.replace("\"", ""))
              .header("Authorization", basicAuth())
              .build();

      Response response = client.newCall(request).execute();
      // The assert runs only with assertions enabled; otherwise a null body throws on the next
      // line and is caught.
      assert response.body() != null;
      String jsonResponse = response.body().string();

      // Parse JSON Response with Jackson
      JsonNode node = mapper.readTree(jsonResponse);
      // A response without "success" makes get return null and throws, which also ends in the
      // default URL.
      boolean status = node.get("success").booleanValue();

      // Get the URL value from the response JSON data.
      String url = node.get("url").toString();
      url = url.replace("\"", "");

      // Check if status is true. If it is, return the client URL.
      // Otherwise, return the default photo URL.
      if (status) {
        return url;
      } else {
        return defaultPhotoUrl;
      }
    } catch (Exception e) {
      // Any failure, network or parsing, returns the default photo URL instead of propagating.
      return defaultPhotoUrl;
    }
  }

  /**
   * Returns the given URL with all double quotes removed
   *
   * @param url the URL of the image
   * @return the URL without double quotes
   */
  public String testIcon(String url) {
    System.out.println("GET ICON");
    // A null url throws NullPointerException.
    url = url.replace("\"", "");
    return url;
  }

  /**
   * Gets the translation of a genre key from the resource bundle
   *
   * @param genre the genre key
   * @return the translated text, or an empty string if it cannot be found
   */
  public String getGenre(String genre) {
    try {
      // getString throws MissingResourceException for an unknown key, and NullPointerException for
      // a null key or when resource() was never called; the catch turns all of these into an empty
      // string.
      if (resourceBundle.getString(genre) == null) {
        return "";
      } else {
        return resourceBundle.getString(genre);
      }
    } catch (Exception exception) {
      return "";
    }
  }

  /**
   * Gets the translation of a marital status key from the resource bundle
   *
   * @param maritalStatus the marital status key
   * @return the translated text, or an empty string if it cannot be found
   */
  public String getMaritalStatus(String maritalStatus) {
    try {
      // Same lookup rules as getGenre.
      if (resourceBundle.getString(maritalStatus) == null) {
        return "";
      } else {
        return resourceBundle.getString(maritalStatus);
      }
    } catch (Exception exception) {
      return "";
    }
  }

  /**
   * Gets the translation of a country key from the resource bundle
   *
   * @param country the country key
   * @return the translated text, or an empty string if it cannot be found
   */
  public String getCountry(String country) {
    try {
      // Same lookup rules as getGenre.
      if (resourceBundle.getString(country) == null) {
        return "";
      } else {
        return resourceBundle.getString(country);
      }
    } catch (Exception exception) {
      return "";
    }
  }

  /**
   * Returns the day of the month shown in a calendar cell of the current year
   *
   * @param month the month (1 to 12)
   * @param week the day-of-week column, 0 being Sunday
   * @param line the row of the calendar
   * @return the day of the month, or an empty string for an empty cell
   */
  public String calendar(int month, int week, int line) {
    try {
      Calendar calendar = Calendar.getInstance();
      // The current year is always used, so the same cell can change from one year to the next.
      int year = calendar.get(Calendar.YEAR);
      Month[] months = {
        Month.JANUARY,
        Month.FEBRUARY,
        Month.MARCH,
        Month.APRIL,
        Month.MAY,
        Month.JUNE,
        Month.JULY,
        Month.AUGUST,
        Month.SEPTEMBER,
        Month.OCTOBER,
        Month.NOVEMBER,
        Month.DECEMBER
      };
      DayOfWeek[] weeks = {
        DayOfWeek.SUNDAY,
        DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY,
        DayOfWeek.WEDNESDAY,
        DayOfWeek.THURSDAY,
        DayOfWeek.FRIDAY,
        DayOfWeek.SATURDAY
      };
      List<Integer> dates = new ArrayList<>();
      // A week outside 0 to 6 throws here, and a month outside 1 to 12 throws on the next line;
      // both reach the catch and give an empty cell.
      Set<DayOfWeek> dows = EnumSet.of(weeks[week]);
      DayOfWeek dayStartWeek = LocalDate.of(year, month, 1).getDayOfWeek();
      // Leave the first row empty when the month starts after this column (Sunday is column 0)
      if (dayStartWeek != weeks[week] && dayStartWeek.getValue() % 7 > week) {
        dates.add(0);
      }

      YearMonth ym = YearMonth.of(year, months[month - 1]);

      for (int dayOfMonth = 1; dayOfMonth <= ym.lengthOfMonth(); dayOfMonth++) {
        LocalDate ld = ym.atDay(dayOfMonth);
        DayOfWeek dow = ld.getDayOfWeek();
        if (dows.contains(dow)) {
          dates.add(ld.getDayOfMonth());
        }
      }

      // Rows past the last matching day, such as a fifth or sixth row, give an empty cell.
      if (line >= dates.size()) {
        return "";
      }

      // The 0 placeholder added for the first row prints as an empty cell.
      return dates.get(line) == 0 ? "" : dates.get(line).toString();
    } catch (Exception exception) {
      return "";
    }
  }

  /**
   * Returns the basic authorization header with user and password
   *
   * @return the basic authorization header with user and password
   */
  private static String basicAuth() {
    // getBytes uses the platform default charset, so non-ASCII credentials can encode differently
    // between platforms.
    return "Basic "
        + Base64.getEncoder()
            .encodeToString((userAuth + ":" + passAuth).getBytes());
  }
}
