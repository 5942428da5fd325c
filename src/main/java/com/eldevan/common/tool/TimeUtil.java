/*
 * Formats timestamps and dates for display, computes date differences and builds birthday data.
 * Each method creates its own SimpleDateFormat or Calendar in the default time zone and locale, so
 * no state is shared between calls. Chat-style labels count calendar days with getDayDiff and pick
 * a resource string. List-style labels measure the gap to now in fixed minute, hour, day and
 * 30-day spans. Birthday strings of eight digits plus a flag character are parsed by
 * getBirthdayCal, which hands lunar conversion to LunarSolar.solarToLunar and next-birthday
 * counting to getBirthdayDays and difData. Those two work on unpadded year-month-day strings built
 * by getYearMouthDay.
 */
package com.eldevan.common.tool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;

import com.eldevan.common.R;
import com.eldevan.common.widget.datetimepicker.LunarSolar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(9)
@SuppressLint({"NewApi", "SimpleDateFormat"})
public class TimeUtil {

	// getBirthdayCal compares only against THE_END_OF_Y as the last character of the birthday
	// string, so any other final character, including THE_END_OF_N, takes the lunar branch.
	public final static String THE_END_OF_Y = "Y";// 阳历标记
	public final static String THE_END_OF_N = "N";// 阴历标记

	public final static String TIME_FORMAT = "yyyy-MM-dd";
	
	//生日天数的类型
	public final static int BIRTHDAY_STRING = 0;//		生日字符串
	// getBirthdayCal maps these resultType values in its switch. Any other value makes it return
	// null.
	public final static int BIRTHDAY_MILLIS = 1;//		生日毫秒数
	public final static int BIRTHDAY_DIFFER_DAY = 2;//		生日相差天数
	public final static int BIRTHDAY_DATE_ARRAY = 3;//		生日年月日数组
	/**
	 * 获得当前日期
	 * */
	public static long getCurrentTime() {
		Calendar mCalendar = Calendar.getInstance();
		return mCalendar.getTimeInMillis();
	}
	
	  /**
	   * 获取当前时间
	   *
	   * @return
	   */
	  public static String getTime() {
	    // The current instant in 24-hour hour and minute, for example 14:05.
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    return sdf.format(new Date(System.currentTimeMillis()));
	  }

	  public static int getHour() {
	    SimpleDateFormat sdf = new SimpleDateFormat("HH");
	    String hour = sdf.format(new Date(System.currentTimeMillis()));
	    // 12 is the fallback if parsing fails. The "HH" pattern yields two digits from 00 to 23,
	    // so the parsed hour lies in 0 to 23.
	    int parseInt = 12;
	    try {
	      parseInt = Integer.parseInt(hour);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return parseInt;
	  }

	  /**
	   * 获取指定时间的小时
	   *
	   * @return
	   */
	  public static int getHour(long time) {
	    // Same as getHour() but for a given millisecond time. getDayPeriod relies on it.
	    SimpleDateFormat sdf = new SimpleDateFormat("HH");
	    String hour = sdf.format(new Date(time));
	    int parseInt = 12;
	    try {
	      parseInt = Integer.parseInt(hour);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return parseInt;
	  }
	  /**
	   * 是不是同一天 是NULL的时候判断是不是只和当前时间比较
	   */
	  public static int isYeaterday(Date oldTime, Date newTime) throws ParseException {
	    Date date;
	    if (newTime == null) {
	      date = new Date();
	    } else {
	      date = newTime;
	    }

	    // Formatting to yyyy-MM-dd and parsing back truncates the reference date to its local
	    // midnight.
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    String todayStr = format.format(date);
	    Date today = format.parse(todayStr);

	    // Example: a reference of 2014-10-05 15:00 becomes 2014-10-05 00:00. An oldTime of
	    // 2014-10-04 08:00 is 16 hours earlier and gives 0, 2014-10-05 09:00 gives a non-positive
	    // gap and -1, and 2014-10-03 23:00 is more than 86400000 ms earlier and gives 1. Exactly
	    // the previous midnight still counts as yesterday.
	    if ((today.getTime() - oldTime.getTime()) > 0
	        && (today.getTime() - oldTime.getTime()) <= 86400000) { // 昨天
	      return 0;
	    } else if ((today.getTime() - oldTime.getTime()) <= 0) { // />今天
	      return -1;
	    } else { // 至少是前天
	      return 1;
	    }
	  }  /**
	   * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	   */
	  public static String getCurrentFormatTime() {
	    Date dateCompare = new Date();
	    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return sfd.format(dateCompare);
	  }

	  // timeOriginal must be a decimal millisecond string. Otherwise Long.parseLong throws
	  // NumberFormatException, which this method does not catch.
	  public static String getFormatTime_MmsMainList(String timeOriginal) {
	    Date dateCurrent = new Date(System.currentTimeMillis());
	    SimpleDateFormat sdCurrent = new SimpleDateFormat("yyyy-MM-dd");
	    String currentTime = sdCurrent.format(dateCurrent);

	    String s = "";
	    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    Date dateCompare = new Date(Long.parseLong(timeOriginal));
	    String timeCompare = sfd.format(dateCompare);
	    // A same-day time shows only the clock. For example, "2014-10-05 14:30" with the
	    // "2014-10-05 " prefix removed gives "14:30".
	    if (timeCompare.startsWith(currentTime)) { // 当天
	      s = timeCompare.substring(currentTime.length() + 1);
	    } else {
	      try {
	        // Older dates fall through in order: yesterday, which carries no time, then MM-dd
	        // within the current year, and otherwise the year alone.
	        if (isYeaterday(dateCompare, dateCurrent) == 0) {
	          s = "昨天 ";
	        } else {
	          SimpleDateFormat sd = new SimpleDateFormat("yyyy");
	          String currentY = sd.format(dateCurrent);
	          if (timeCompare.startsWith(currentY)) {
	            SimpleDateFormat sdMMDD = new SimpleDateFormat("MM-dd");
	            s = sdMMDD.format(dateCompare);
	          } else {
	            s = sd.format(dateCompare);
	          }
	        }
	      } catch (ParseException e) {
	        e.printStackTrace();
	        // If isYeaterday fails to parse, the date part before the space is shown instead.
	        s = timeCompare.substring(0, timeCompare.indexOf(" "));
	      }
	    }
	    return s;
	  }

    /**
     * 根据传如的时间显示
     * @param date  Long类型的
     * @return String类型 1天前   1个小时前
     */
    public static String getTime(String date) {
        String s = "";
        try {
            // A non-numeric date throws inside the try, and the method returns the empty string.
            // Each unit is truncated and months are fixed 30-day spans, so a 90-minute gap gives
            // 1小时前 and 45 days gives 1个月前. A future time makes difTime negative and falls to 刚刚.
            long difTime = System.currentTimeMillis() - Long.valueOf(date);
            long oneMin = 1000 * 60;
            long oneHour = oneMin * 60;
            long oneDay = oneMin * 60 * 24;
            long oneMon = oneMin * 60 * 24 * 30;
            if (difTime >= oneMon) {
                s = (difTime / oneMon + "个月前");
            } else if (difTime >= oneDay) {
                s = (difTime / oneDay + "天前");
            } else if (difTime >= oneHour) {
                s = (difTime / oneHour + "小时前");
            } else if (difTime >= oneMin) {
                s = (difTime / oneMin + "分钟前");
            } else {
                s = ("刚刚");
            }
        } catch (Exception e) {
        }
        return s;
    }
    
  /**
   * 判断时间是否早于今天
   * @param value 时间
   * @return boolean 是 true 否 false
   */
  public static boolean compareTime(String value) {
    boolean result = true;
    if (value.length() != 0) {
      Calendar current = Calendar.getInstance();
      int year = current.get(Calendar.YEAR);
      int day = current.get(Calendar.DAY_OF_YEAR);
      // The same Calendar is reused, so today's year and day must be read before it is moved to
      // the given millis.
      current.setTimeInMillis(Long.valueOf(value));
      int latest_year = current.get(Calendar.YEAR);
      int latest_day = current.get(Calendar.DAY_OF_YEAR);
      // A later year, or the same year with a day-of-year at least today's, is not earlier than
      // today. An empty value returns true.
      if (latest_year > year || (latest_year == year && latest_day >= day)) {
        result = false;
      }
    }
    return result;
  }

  /**
   * 计算时间段
   * @param date
   * @return String 几天后  几小时后  几分钟后
   */
  public static String getDifferDay(long date) {
    String s = "估计穿越了吧！";
    try {
      // Counts forward from now. Units truncate, so 47 hours gives 1天后, and days are not rolled
      // into months. A time now or in the past gives 刚刚.
      long difTime = date - System.currentTimeMillis();

      long oneMin = 1000 * 60;// 一分钟有多少毫秒
      long oneHour = oneMin * 60;
      long oneDay = oneMin * 60 * 24;
      long oneMon = oneMin * 60 * 24 * 30;

      if (difTime >= oneDay) {
        s = (difTime / oneDay + "天后");
      } else if (difTime >= oneHour) {
        s = (difTime / oneHour + "小时后");
      } else if (difTime >= oneMin) {
        s = (difTime / oneMin + "分钟后");
      } else {
        s = ("刚刚");
      }
    } catch (Exception e) {
    }
    return s;
  }

	@SuppressWarnings("deprecation")
	public static long getTimeToMill(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millionSeconds = 0;
		try {
			// Expects the pattern that getCurrentFormatTime produces. An unparsable string leaves
			// the result at 0.
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

    /**
     * 生成当天时间、昨天或月日时间的格式
     *
     * @param timesamp 时间
     * @return time
     */
    public static String getChatTime(Context context, long timesamp) {
        String result = "";
        Date today = new Date(System.currentTimeMillis());

        Date otherDay = new Date(timesamp);
        // Calendar days between the two dates are counted. Example: 1 March and 28 February give
        // 1, which shows as yesterday. The same day number in another month goes to default.
        int temp = getDayDiff(today, otherDay);

        switch (temp) {
            case 0:
                // A time on the same calendar day shows only HH:mm.
                result = getFormatTime(context, timesamp, false);
                break;
            case 1:
                // R.string.time_yesterday takes the short HH:mm time as its format argument.
                result = context.getString(
                        R.string.time_yesterday,
                        getFormatTime(context, timesamp, false));
                break;
            default:
                // Future dates, which give negative counts, and anything two or more days back
                // show MM-dd HH:mm.
                result = getFormatTime(context, timesamp, true);
                break;
        }

        return result;
    }

    /**
     * 生成今天或月日时间的格式
     *
     * @param createTime 时间
     * @return time
     */
    public static String getChatTime2(Context context, String createTime,long currentMill) {
        String result = "";
        // The caller supplies the reference instant here, while getChatTime reads the system
        // clock.
        Date today = new Date(currentMill);

        long millionTime = getTimeToMill(createTime);

        Date otherDay = new Date(millionTime);
        // Same calendar-day comparison as getChatTime. A parse failure in getTimeToMill yields 0,
        // which is the epoch date.
        int temp = getDayDiff(today, otherDay);

        switch (temp) {
            case 0:
                // There is no yesterday case here. Only the same day gets the time_today wrapper,
                // and every other count uses the long format.
                result = context.getString(
                        R.string.time_today,
                        getFormatTime(context, millionTime, false));
                break;
            default:
                result = getFormatTime(context, millionTime, true);
                break;
        }

        return result;
    }

    /**
     * 格式化毫秒为字符
     *
     * @param time
     */
    public static String getFormatTime2(Context context, long time, boolean longTime) {
        String formatStr;
        if (longTime) {
            formatStr = "MM-dd HH:mm";
        } else {
            formatStr = "HH:mm";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        // The ternary covers the whole expression. The long format returns only the date, and the
        // short one prefixes the part of day from getDayPeriod.
        return
                longTime ? dateFormat.format(new Date(time)) : getDayPeriod(context, time)
                        + " " + dateFormat.format(new Date(time));
    }

    /**
     * 格式化毫秒为字符
     *
     * @param time
     */
    public static String getFormatTime(Context context, long time, boolean longTime) {
        String formatStr;
        if (longTime) {
            formatStr = "MM-dd HH:mm";
        } else {
            formatStr = "HH:mm";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        // Same patterns as getFormatTime2 but without the part-of-day prefix. Both chat-time
        // methods use this one.
        return  dateFormat.format(new Date(time));
    }

    // Number of calendar days from otherDay to today
    private static int getDayDiff(Date today, Date otherDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both dates are truncated to local midnight by format-then-parse, so only calendar
            // days count. Rounding instead of truncating keeps a 23- or 25-hour day across a
            // daylight-saving change at 1.
            long diff = sdf.parse(sdf.format(today)).getTime()
                    - sdf.parse(sdf.format(otherDay)).getTime();
            return (int) Math.round(diff / 86400000.0);
        } catch (ParseException e) {
            // This value is neither 0 nor 1, so it ends in the default branch of both chat-time
            // callers.
            return Integer.MIN_VALUE;
        }
    }

    // 判断是上午、下午还是晚上
    private static String getDayPeriod(Context context, long time) {
        String dayPeriod = null;
        int point_hour = getHour(time);
        // Because getHour yields 0 to 23, exactly one branch matches: 0–11 is am, 12–17 is pm and
        // 18–23 is night. For example, 18:30 gives R.string.day_night.
        if (point_hour >= 0 && point_hour < 12) {
            dayPeriod = context.getString(R.string.day_am);
        } else if (point_hour >= 12 && point_hour < 18) {
            dayPeriod = context.getString(R.string.day_pm);
        } else if (point_hour >= 18 && point_hour <= 23) {
            dayPeriod = context.getString(R.string.day_night);
        }
        return dayPeriod;
    }
    

	public static boolean getBirthdayEffective(int[] mDateInt,int[] dateInt,boolean isLunar){
		// Compares year, then month, then day, and returns true when dateInt falls on or before
		// today. Example: with today [2014,10,5], the date [2014,10,5] gives true and [2014,10,6]
		// gives false. With isLunar, today is converted to lunar fields first. Both arrays need at
		// least three elements.
		boolean result = false;
		int[] dataTaday = mDateInt;
		if(isLunar){
			dataTaday = LunarSolar.solarToLunar(mDateInt[0], mDateInt[1], mDateInt[2]) ;
		}
		if(dateInt[0] > dataTaday[0]){
			result = false;
		}else if(dateInt[0] <= dataTaday[0]){
			if(dateInt[0] == dataTaday[0]){
				if(dateInt[1] > dataTaday[1]){
					result = false;
				}else if(dateInt[1] <= dataTaday[1]){
					if(dateInt[1] == dataTaday[1]){
						if(dateInt[2] > dataTaday[2]){
							result = false;
						}else{
							result = true;
						}
					}else{result = true;}
				}
				}else{result = true;}
			}
		return result;
	}
	
	public static boolean getMatterEffective(int[] mDateInt,int[] dateInt,boolean isLunar){
		// The mirror test returns true when dateInt is on or after today. Against today
		// [2014,10,5], both [2014,10,5] and [2014,12,1] give true, while [2014,10,4] gives false.
		boolean result = false;
		int[] dataTaday = mDateInt;
		if(isLunar){
			dataTaday = LunarSolar.solarToLunar(mDateInt[0], mDateInt[1], mDateInt[2]) ;
		}
		if(dateInt[0] < dataTaday[0]){
			result = false;
		}else if(dateInt[0] >= dataTaday[0]){
			if(dateInt[0] == dataTaday[0]){
				if(dateInt[1] < dataTaday[1]){
					result = false;
				}else if(dateInt[1] >= dataTaday[1]){
					if(dateInt[1] == dataTaday[1]){
						if(dateInt[2] < dataTaday[2]){
							result = false;
						}else{
							result = true;
						}
					}else{result = true;}
				}
				}else{result = true;}
			}
		return result;
	}
	
	/**
	 * @param birthday 传进来的应该这样20141010N
	 * 					        阳	       阴
	 *                           Y  		  N
	 * */
	@SuppressLint("SimpleDateFormat")
	public static Object getBirthdayCal(Context context, String birthday, int resultType) {
		int[] date = new int[4];
		if(birthday !=null && birthday.length() > 0){
			// The first eight characters must be digits in yyyyMMdd order. Otherwise
			// Integer.valueOf throws NumberFormatException, and a shorter string throws from
			// substring.
			int year = Integer.valueOf(birthday.substring(0, 4));
        	int month = Integer.valueOf(birthday.substring(4,6));
        	int day = Integer.valueOf(birthday.substring(6,8));
        	  Calendar c = Calendar.getInstance();
        	  // Calendar.set takes a zero-based month, so the written month is passed minus one.
        	  // Example: "20141010Y" gives October 10, 2014.
        	  c.set(year, month - 1, day);
        	  long millis = c.getTimeInMillis();
        	  
        	  Object matterDate = "";
        	  String lastChar = birthday.substring(birthday.length() - 1, birthday.length());
        	  if(lastChar.equals(THE_END_OF_Y)){
        		 //solar 阳历
        		  	date[0] = year;
            		// date[1] holds the written month, 10 for "20141010Y".
            		date[1] = month;
            		date[2] = day;
            		date[3] = 0;
            		matterDate = context.getString(R.string.solar_user_birthday, year,String.valueOf(month),day);
        		  }else{
        			  //lunar 阴历
        			  String[] monthsArray =  context.getResources().getStringArray(R.array.LunarMonths);
        			  String[] daysArray =  context.getResources().getStringArray(R.array.LunarDays);
        			  // The written month is passed as a solar date, and the result is taken as the
        			  // lunar birthday. Its slot [3] is then overwritten as the lunar flag.
        			  date = LunarSolar.solarToLunar(year, month, day) ;
        			  date[3] = 1;
        			  // LunarMonths and LunarDays are indexed from zero, so lunar month 1 and
        			  // lunar day 1 map to the first entries.
        			  matterDate = context.getString(R.string.lunar_user_birthday, date[0],monthsArray[date[1]-1],daysArray[date[2]-1]); 
        		  }
        	  	switch (resultType) {
					case BIRTHDAY_STRING:
						return   matterDate;
					case BIRTHDAY_MILLIS:
						return   millis;
					case BIRTHDAY_DIFFER_DAY:
						// Today is read as the solar year, a 1-based month and the day. The
						// written birthday digits are passed with isLunar false, whatever the flag
						// character.
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(System.currentTimeMillis());
						int[] today = new int[3];
						today[0] = cal.get(Calendar.YEAR);
						today[1] = cal.get(Calendar.MONTH) + 1;
						today[2] = cal.get(Calendar.DATE);
						int[] tempDate = new int[3];
		        		tempDate[0] = year;
		        		tempDate[1] = month;
		        		tempDate[2] = day;
						int[] diffDays = getBirthdayDays(today ,tempDate, false);
						//[0] 表示这年为第几岁,[1]表示距离下一个生日还差多少天
						return   diffDays;
					case BIRTHDAY_DATE_ARRAY:
						return   date;
				
					default:
						break;
					}
        }
		
		// Returned for a null or empty birthday and for an unknown resultType value. Callers must cast
		// the result by resultType: String, Long, int[2] or int[4].
		return null;
	}
	


	
	/**
	 * @param mDate 今天日期
	 * @param birthDate 传过来的生日
	 * @param isLunar 传过来的生日是阳历还是阴历 
	 * 				
	 * */
	public static int[] getBirthdayDays(int[] mDate,int[] birthDate,boolean isLunar){
		
		// days[0] is the year difference, plus one when this year's birthday has passed, giving
		// the age at the next birthday, and days[1] counts days until that birthday. Example:
		// today [2014,10,5] and birth [1990,3,4] have month 10 > 3, so the next birthday is
		// 2015-3-4, days[0] = 24 + 1 = 25 and days[1] = 150. A birthday today stays in this year
		// and gives days[1] = 0.
		int[] days = new int[2];
		if(isLunar){
			//如果传进来的生日是阴历，先把今天转换成阴历对比
			int[] lunarTodayInt = LunarSolar.solarToLunar(mDate[0], mDate[1], mDate[2]);
			days[0] = lunarTodayInt[0] - birthDate[0];
			//比如应该这样：今天是20141005 解析成：2014  10  5
			   String lunarToday = getYearMouthDay(lunarTodayInt[0],lunarTodayInt[1],lunarTodayInt[2]);
			   String nextBirthday;
			   //阴历情况，今天月比生日月大，那么下一个生日在明年
			   if(lunarTodayInt[1] > birthDate[1]){
				   	nextBirthday = getYearMouthDay(lunarTodayInt[0]+1,birthDate[1],birthDate[2]);
				   	days[0] = days[0] + 1;
			   	}else if(lunarTodayInt[1] == birthDate[1]){
			   		if(lunarTodayInt[2] > birthDate[2]){
			   			nextBirthday = getYearMouthDay(lunarTodayInt[0]+1,birthDate[1],birthDate[2]);
			   			days[0] = days[0] + 1;
			   		}else{nextBirthday = getYearMouthDay(lunarTodayInt[0],birthDate[1],birthDate[2]);}
			   	}else{
			   		//阴历情况，今天月比生日月小，那么下一个生日在今年
			    nextBirthday = getYearMouthDay(lunarTodayInt[0],birthDate[1],birthDate[2]);
			   }
			   // The lunar year, month and day numbers are put into yyyy-MM-dd strings and counted
			   // by difData with the same solar calendar arithmetic used in the other branch.
			   days[1] =(int) difData(lunarToday, nextBirthday);
		}
		else{
			//如果传进来的生日是阳历
			//第一位表示这年为第几岁,第二位表示距离下一个生日还差多少天
			days[0] = mDate[0] - birthDate[0];
			//比如应该这样：今天是20141005 解析成：2014  10  5
			   String solarToday =getYearMouthDay( mDate[0], mDate[1], mDate[2]);
			   String nextBirthday;
			   //如果今天月比生日月大，那么下一个生日在明年，days[0]还要加1 
			   if(mDate[1] > birthDate[1]){
				    nextBirthday = getYearMouthDay(mDate[0]+1,birthDate[1],birthDate[2]);
				    days[0] = days[0] + 1;
			   	}else if(mDate[1] == birthDate[1]){
			   		if(mDate[2] > birthDate[2]){
			   			nextBirthday = getYearMouthDay(mDate[0]+1,birthDate[1],birthDate[2]);
			   			days[0] = days[0] + 1;
			   		}else{nextBirthday = getYearMouthDay(mDate[0],birthDate[1],birthDate[2]);}
			   	}else{
			    nextBirthday = getYearMouthDay(mDate[0],birthDate[1],birthDate[2]);
			   }
			   days[1] =(int) difData(solarToday, nextBirthday);
		}
		return days;
	}
	
	//返回相隔天数    
			public static long difData(String startTime,String endTime){  
			SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");  
			long nd=1000*24*60*60;//一天的毫秒数     
			long day=0;  
			try {  
			// Unpadded strings such as "2014-3-4" parse because SimpleDateFormat accepts fewer
			// digits in numeric fields. The millisecond gap is divided and truncated toward zero,
			// and any parse failure leaves the result at 0.
			long diff=sd.parse(endTime).getTime()-sd.parse(startTime).getTime();//获取相差毫秒数  
			day=diff/nd;//计算差多少天   
			} catch (Exception e) {  
			e.printStackTrace();  
			}     
			return day;    
			}
			
	
	//2014-3-4格式
	public static String getYearMouthDay(int year,int mouth,int day){
		// No zero padding is added, so (2014, 3, 4) gives "2014-3-4", which difData still parses.
		String yearMouthDay = String.valueOf(year) + "-" + String.valueOf(mouth) + "-" + String.valueOf(day);
		return yearMouthDay;
	}
	
	//2014-08-07格式
		public static String getYearMouthDay(int year,String mouth,String day){
			// Month and day are copied as given, so callers pass "08" and "07" to get 2014-08-07.
			String yearMouthDay = String.valueOf(year) + "-" + mouth + "-" + day;
			return yearMouthDay;
		}

		/**
		 * 获取今年指定月份的第几个星期日
		 * @param month -> 第几个月
		 * @param many -> 第几个星期日
		 * @return int[] -> 年、月、日
		 */
		public static int[] getEveryMonthSunDay(int month,int many){
			Calendar cal = Calendar.getInstance();  
			int year = cal.get(Calendar.YEAR);
		    // Calendar months are zero-based, so the 1-based month is passed minus one, at day 1
		    // of the current year.
		    cal.set(year , month-1, 1);  
		    int weekDay=cal.get(Calendar.DAY_OF_WEEK);
		    int sumDay;
		    int sunDay = Calendar.SUNDAY;
		    if(weekDay == sunDay)
		    	//如果第一天是周日
		    	sumDay = (many-1) * 7;
		    else
		    	sumDay = (sunDay + (7-weekDay)) + (many-1) * 7;
		    
		    cal.add(Calendar.DATE,sumDay);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			return new int[]{year,month,day};
		}
}
