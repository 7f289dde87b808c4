package co.syrolor.bic_himeel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StringUtil {

    /**
     * 날짜 포맷시 사용
     * <P>
     * 예를 들어 "yyyy-MM-dd" 을 "yyyyMMdd" 로 변환하시려면 아래와 같이 해야합니다.
     * <P>
     * System.out.println(formattedDate("2014-01-01", "yyyy-MM-dd", "yyyyMMdd"));
     * <P>
     * 결과값은 20140101
     */
    public static String formattedDate(String targetDate, final String fromForm, final String toForm) {

        DateTimeFormatter oldFormat = DateTimeFormat.forPattern(fromForm);
        DateTimeFormatter newFormat = DateTimeFormat.forPattern(toForm);

        // Throws IllegalArgumentException when targetDate does not match fromForm.
        DateTime parsedDate = oldFormat.parseDateTime(targetDate);
        return newFormat.print(parsedDate);
    }

    /**
     * 세자리수마다 coma 삽입
     */
    public static String formattedNumber(String targetDt) {
        String resultValue = "";
        // Null or "" returns "". Unparseable input is logged and also returns "".
        if (targetDt != null && targetDt.length() != 0) {
            try {
                NumberFormat format = NumberFormat.getInstance();
                // The value is truncated toward zero, so "1234.9" gives "1,234" and "-1.5" gives
                // "-1". Values beyond the int range are clamped to the int limits.
                int targetInt = (int) Double.parseDouble(targetDt);
                resultValue = format.format(targetInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultValue;
    }

    /**
     * 나누어 떨어지지 않는 수 자리수 표시
     */
    public static String formattedDecimalNumber(String targetDt) {
        String resultValue = "0";
        if (targetDt != null && targetDt.length() != 0) {
            try {
                // Keeps at most two decimals, rounding half-even. For example, "1234.5678" gives
                // "1,234.57" and "5" gives "5".
                DecimalFormat format = new DecimalFormat("###,###,###,##0.##");
                double targetDouble = Double.parseDouble(targetDt);
                resultValue = format.format(targetDouble);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultValue;
    }

    /**
     * DecimalFormat 패턴에 따라 값을 확인함
     * <P>
     * number에 규칙을 넘기고 1122 숫자값을 테스트 하신다면 결과는 아래와 같습니다.
     * <P>
     * "###,###,###,###" -> 1,122
     * <P>
     * "###,###,###,##0" -> 1,122
     * <P>
     * "###,###,###,000" -> 1,122
     * <P>
     * "###,###,000,000" -> 001,122
     * <P>
     * "###,000,000,000" -> 000,001,122
     * <P>
     * 좌측의 0,#을 매칭해 뿌려준다..
     */
    public static String formattedCustomNumber(String pattern, String number) {
        String resultValue = "0";

        if (number != null && number.length() != 0) {
            try {
                DecimalFormat fm = new DecimalFormat(pattern);
                // Only whole numbers parse, so "12.5" or an invalid pattern returns "0".
                int targetInt = Integer.parseInt(number);
                resultValue = fm.format(targetInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultValue;
    }

    public static String formattedCustomNumber(String pattern, int number) {
        String resultValue = "0";
        try {
            DecimalFormat fm = new DecimalFormat(pattern);
            resultValue = fm.format(number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultValue;
    }

    /**
     * null을 그대로 쓸 수 없을때 사용 ( 문자열 text의 경우 해당 )
     */
    public static String settingValue(String value) {
        // value must not be null. Only the literal text "null", in any case, becomes "".
        return value.equalsIgnoreCase("null") ? "" : value;
    }

    /***
     * 계산 공식을 처리
     *
     * @param values  : 파라매터 배열
     * @param pattern : 처리 연산자
     * @return : 계산된 결과값 ( 조건에 맞지 않으면 0 )
     * <br>
     * <p>
     *         예를 들어 20 + 15 의 계산값을 구하려면,<br>
     *         String[] data = {"20", "15"};<br>
     *         calcValue(data, "+");<br>
     *         리턴값은 35.0이 나옵니다.<br>
     *         이에 따라 연산자를 수정하시면 이에따라 각 계산에 따라 처리가 됩니다.
     */
    public static String calcValue(String[] values, String pattern) {
        String resultValue = "0";
        // There must be more values than operators, so that each operator has an operand.
        // Otherwise the result is "0".
        if (values.length > 1 && pattern.length() > 0 && values.length > pattern.length()) {

            double result = Double.parseDouble(values[0]);
            int patternIndex = 0;
            int valueIndex = 1;
            // Operators are applied strictly left to right with no precedence. For example,
            // {"2","3","4"} with "+*" gives (2+3)*4 = "20.0".
            while (patternIndex < pattern.length()) {
                char ptr = pattern.charAt(patternIndex);
                switch (ptr) {
                    case '-':
                        result -= Double.parseDouble(values[valueIndex++]);
                        break;
                    case '+':
                        result += Double.parseDouble(values[valueIndex++]);
                        break;
                    case '*':
                        result *= Double.parseDouble(values[valueIndex++]);
                        break;
                    case '/':
                        result /= Double.parseDouble(values[valueIndex++]);
                        // Any other character consumes no value but still advances the pattern.
                        // Dividing by zero gives Infinity or NaN, and unparseable values throw.
                        break;
                }
                patternIndex++;
            }
            resultValue = String.valueOf(result);
        }
        return resultValue;
    }

    /***
     * hour(시) 와 minute(분)을 인자값으로 받아 알맞게 형변환을 위함
     *
     * @param hour   : 시간
     * @param minute : 분
     * @return : 형변환값 ex) PM 12:13
     */
    public static String formattedTime(int hour, int minute) {
        String timeSet = "";
        // 0 becomes "AM 12", 12 becomes "PM 12" and 13 becomes "PM 1". The hour is not
        // zero-padded, so (9, 5) gives "AM 9:05".
        if (hour > 12) {
            hour -= 12;
            timeSet = "PM";
        } else if (hour == 0) {
            hour += 12;
            timeSet = "AM";
        } else if (hour == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }
        final String min = (minute < 10) ? "0" + minute : String.valueOf(minute);
        final StringBuilder aTime = new StringBuilder();
        aTime.append(timeSet).append(" ").append(hour).append(':').append(min);
        return aTime.toString();
    }

    /**
     * 문자열이 유효한지 체크 ( null, 사이즈 등을 통해 )
     */
    public static boolean isAviliableString(final String target) {
        return (target != null) && (target.length() != 0);
    }

    /**
     * 웹뷰가 post 하는 값을 UTF-8 로 URL 인코딩
     */
    public static String urlEncode(final String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value; // every platform has UTF-8
        }
    }

    /***
     * 현재시간을 String로 나타나게함
     *
     * @param dateTimePattern : 시간 포맷
     * @return : String
     * <br>
     * <p>
     *     	   예를 들어 현재 시간이 2016-01-01 01:00:00일때<br>
     *     	   <p> 
     *         getToday("yyyy-MM-dd HH:mm:ss")를 실행시, <br>
     *         String getToday value is ==> 2016-01-01 01:00:00
     *         <p>
     *         이에 따라 설정값을 변경할시, 이에따라 값이 변경되어 나타남.
     */
    public static String getToday(String dateTimePattern) {

        // Uses the device's default time zone. The Korean locale only affects text fields such as
        // month or day names.
        final DateTimeFormatter formatter = DateTimeFormat.forPattern(dateTimePattern).withLocale(Locale.KOREA);
        final DateTime currentTime = new DateTime();

        return formatter.print(currentTime);
    }

    /**
     * @param year       -> CalendarDay를 통해 얻은 year 값
     * @param month      -> CalendarDay를 통해 얻은 +1된 month 값
     * @param dayofMonth -> CalendarDay를 통해 얻은 day 값
     * @return -> String( DB에 저장학 쉽게... yyyy-MM-dd 형태로 만듬 )
     */
    public static String dateString(int year, int month, int dayofMonth) {
        // month is 1-based. An impossible date such as (2016, 2, 30) throws. (2016, 1, 5) gives
        // "2016-01-05".
        DateTime dt = new DateTime(year, month, dayofMonth, 0, 0);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.KOREA);
        return formatter.print(dt);
    }

    public static String dateStringMonth(int year, int month, int dayofMonth) {
        // dayofMonth is ignored and the day is fixed to 1, so (2016, 3, 31) gives "2016-03".
        DateTime dt = new DateTime(year, month, 1, 0, 0);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM").withLocale(Locale.KOREA);
        return formatter.print(dt);
    }

    /**
     * @param time -> AM, PM이 붙은 시간 00:00 형태
     * @return -> 24시간 형태 / 24:00 -> 00:00 처리 / 일단 string값으로 넘어온다.
     */
    public static String dbTimeAviliableString(final String time) {
        String timeResult = "";
        if (isAviliableString(time)) {
            final boolean isPM = time.startsWith("PM");
            final String simpleTime;

            if (isPM) {
                simpleTime = time.replace("PM ", "");
            } else {
                simpleTime = time.replace("AM ", "");
            }

            // The input must contain ':', or nextToken throws NoSuchElementException.
            final StringTokenizer st = new StringTokenizer(simpleTime, ":");
            String hourStr = st.nextToken();
            String minuteStr = st.nextToken();

            int hour = Integer.parseInt(hourStr);

            // PM adds 12 except to noon, and AM 12 (midnight) becomes 24, then 00 below.
            if (isPM != (hour == 12)) {
                hour += 12;
            }

            if (hour == 24) {
                hourStr = "00";
            } else {
                final DecimalFormat df = new DecimalFormat("00");
                hourStr = df.format(hour);
            }

            // The result has no colon. For example, "PM 1:30" gives "1330", "PM 12:05" gives "1205"
            // and "AM 12:05" gives "0005".
            timeResult = new StringBuilder(hourStr).append(minuteStr).toString();
        }

        return timeResult;
    }


    /**
     * 시작날짜가 끝날짜와 같거나 작고, 현재 날짜가 끝날짜와 같거나 작을경우 true, 아니면 false
     */
    public static boolean isDateCompare(String currDate, String startDate, String endDate) {
        boolean result = false;
        // The conversions sit outside the try, so a date not in yyyy-MM-dd form throws instead of
        // returning false.
        String curr = StringUtil.formattedDate(currDate, "yyyy-MM-dd", "yyyyMMdd");
        String start = StringUtil.formattedDate(startDate, "yyyy-MM-dd", "yyyyMMdd");
        String end = StringUtil.formattedDate(endDate, "yyyy-MM-dd", "yyyyMMdd");

        try {
            final int currInt = Integer.parseInt(curr);
            final int startInt = Integer.parseInt(start);
            final int endInt = Integer.parseInt(end);

            // A current date before startDate still returns true. With start 20160101, end
            // 20160131 and curr 20151225, the result is true.
            if (!((startInt > endInt) || (endInt < currInt))) result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 현재 날짜가 시작날짜와 끝날짜 사이(양 끝 포함)일 경우 true, 아니면 false
     */
    public static boolean isInDate(String currDate, String startDate, String endDate) {
        boolean result = false;
        String curr = StringUtil.formattedDate(currDate, "yyyy-MM-dd", "yyyyMMdd");
        String start = StringUtil.formattedDate(startDate, "yyyy-MM-dd", "yyyyMMdd");
        String end = StringUtil.formattedDate(endDate, "yyyy-MM-dd", "yyyyMMdd");

        try {
            // yyyyMMdd read as an int keeps calendar order, so plain integer comparison is enough.
            final int currInt = Integer.parseInt(curr);
            final int startInt = Integer.parseInt(start);
            final int endInt = Integer.parseInt(end);

            if (startInt <= currInt && currInt <= endInt) result = true;
        } catch (Exception e) {
        }
        return result;
    }

}
