/*
 * Turns weather values into display strings and drawable resource ids for WeatherInfoActivity.
 * Each state-code method maps codes 1 to 5 and sends any other code to the same result as code 3.
 * The class keeps no state, so one instance serves every call.
 */
package com.elrara.apps.vtr.weatherinfo;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeatherInfoFormatter {
	/**
	 * Month and day come from splitting the text on "-", so "03" prints as 3 with no padding. The
	 * weekday comes from a separate SimpleDateFormat parse.
	 */
	public String formatDate(String source, boolean type) {
		/*
		 * param :
		 * source: yyyy-MM-dd
		 * type:true:  xx月xx日 xx
		 * 		false: xx年xx月xx日 xx
		 */
		String[] sourceArray = source.split("-");
		// Input with fewer than three "-" parts, or a non-numeric part, throws here, before any
		// formatting happens.
		int year = Integer.parseInt(sourceArray[0].trim());
		int month = Integer.parseInt(sourceArray[1].trim());
		int day = Integer.parseInt(sourceArray[2].trim());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the stack trace is printed and c keeps the current time. The
			// weekday then describes today, while the month and day still come from source.
			c.setTime(sdf.parse(source));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return type ? String.format("%d月%d日 ", month, day)+DateUtils.getWeekdayName(c)
				: String.format("%d年%d月%d日 ", year, month, day)+DateUtils.getWeekdayName(c);
		
	}
	
	public String formatTempRange(int min, int max) {
		// The minimum comes first: min -3 and max 8 give "-3° ~ 8°".
		return String.format("%d° ~ %d°", min, max);
	}
	
	/**
	 * Any unknown code gets the same name as code 3.
	 */
	public String getStateName(int stateCode) {
		String result = "";
		switch (stateCode) {
		case 1:
			result = "晴";
			break;
		case 2:
			result = "多云";
			break;
		case 3:
			result = "阴";
			break;
		case 4:
			result = "雨";
			break;
		case 5:
			result = "雪";
			break;
		default:
			result = "阴";
			break;
		}
		return result;
	}
	
	public int getSmallIconRes(int stateCode) {
		int result = 0;
		switch (stateCode) {
		case 1:
			result = R.drawable.icon_weather_state_sun_small;
			break;
		case 2:
			result = R.drawable.icon_weather_state_cloud_small;
			break;
		case 3:
			result = R.drawable.icon_weather_state_overcast_small;
			break;
		case 4:
			result = R.drawable.icon_weather_state_rain_small;
			break;
		case 5:
			result = R.drawable.icon_weather_state_snow_small;
			break;
		default:
			result = R.drawable.icon_weather_state_overcast_small;
			break;
		}
		return result;
	}
	
	public int getBigIconRes(int stateCode) {
		int result = 0;
		switch (stateCode) {
		case 1:
			result = R.drawable.icon_weather_state_sun_big;
			break;
		case 2:
			result = R.drawable.icon_weather_state_cloud_big;
			break;
		case 3:
			result = R.drawable.icon_weather_state_overcast_big;
			break;
		case 4:
			result = R.drawable.icon_weather_state_rain_big;
			break;
		case 5:
			result = R.drawable.icon_weather_state_snow_big;
			break;
		default:
			result = R.drawable.icon_weather_state_overcast_big;
			break;
		}
		return result;
	}
	
	/**
	 * Code 1 gets its own tip, codes 2, 3 and unknown codes share a second, and codes 4 and 5
	 * share a third.
	 */
	public String getCarWashingTip(int stateCode) {
		String result = "";
		switch (stateCode) {
		case 1:
			result = "适宜洗车";
			break;
		case 2:
			result = "较适宜洗车";
			break;
		case 3:
			result = "较适宜洗车";
			break;
		case 4:
			result = "不适宜洗车";
			break;
		case 5:
			result = "不适宜洗车";
			break;
		default:
			result = "较适宜洗车";
			break;
		}
		return result;
	};
	
	/**
	 * Codes 1 and 2 share one background, 4 and 5 share another, and 3 and unknown codes use the
	 * overcast one.
	 */
	public int getBackgroundRes(int stateCode) {
		int result = 0;
		switch (stateCode) {
		case 1:
			result = R.drawable.bg_weather_state_sun_cloud;
			break;
		case 2:
			result = R.drawable.bg_weather_state_sun_cloud;
			break;
		case 3:
			result = R.drawable.bg_weather_state_overcast;
			break;
		case 4:
			result = R.drawable.bg_weather_state_rain_snow;
			break;
		case 5:
			result = R.drawable.bg_weather_state_rain_snow;
			break;
		default:
			result = R.drawable.bg_weather_state_overcast;
			break;
		}
		return result;
	}
}
