/*
 * Maps a weather description string to a background drawable resource ID. An exact match on the
 * first literal picks a day or night image by hour; otherwise the literals are tried in fixed
 * order as substrings and the first one found decides, falling back to weather_bg_cloud when none
 * match. Because the first hit wins, longer literals that contain a shorter one are checked before
 * it.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;

import com.eldevan.common.tool.TimeUtil;
import com.eldevan.newscenterlib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateImage{
	Context mcontext;
	/**
	 * Static, so no instance or context is needed; a null argument throws NullPointerException at
	 * the first equals call, and TimeUtil.getHour() values of 17 or more select the night images.
	 */
	public static int getCurrentWeather(String mWeatherInfo){
		int mImageID;
		// Whole-string equality, not a substring test: a description containing this character
		// among others skips this branch and, if no later literal matches, ends at the cloud
		// default.
		if(mWeatherInfo.equals("晴")){
			if(TimeUtil.getHour()>=17){
				mImageID = R.drawable.weather_bg_clearnight;
			}else{
				mImageID = R.drawable.weather_bg_sunny;
			}
		}else{
			// Each pattern is plain text with no regex metacharacters, so find() works as a
			// substring test; every pattern is compiled anew on each call.
			Pattern mPattern1 = Pattern.compile("云晴");
			Matcher mMatcher1 = mPattern1.matcher(mWeatherInfo);
			if((mMatcher1.find())){
				mImageID = R.drawable.weather_bg_cloud;
			}else{
				Pattern mPattern2 = Pattern.compile("雷雨");
				Matcher mMatcher2 = mPattern2.matcher(mWeatherInfo);
				if((mMatcher2.find())){
					mImageID = R.drawable.weather_bg_moderate_rain;
				}else{
					// The single-character snow literal tested later is part of this and the next
					// two literals; all four give the same snow image, so their order among
					// themselves does not change the result.
					Pattern mPattern3 = Pattern.compile("大雪");
					Matcher mMatcher3 = mPattern3.matcher(mWeatherInfo);
					if(mMatcher3.find()){
						mImageID = R.drawable.weather_bg_moderate_snow;
					}else{
						Pattern mPattern4 = Pattern.compile("中雪"); 
						Matcher mMatcher4 = mPattern4.matcher(mWeatherInfo);
						if(mMatcher4.find()){
							mImageID = R.drawable.weather_bg_moderate_snow;
						}else{
							// This literal also contains the rain character, so testing the snow
							// literals before the rain ones sends it to the snow image, and a
							// mixed description such as "小雨转雪" also gets snow.
							Pattern mPattern5 = Pattern.compile("雨夹雪"); 
							Matcher mMatcher5 = mPattern5.matcher(mWeatherInfo);
							if(mMatcher5.find()){
								mImageID = R.drawable.weather_bg_moderate_snow;
							}else{
								Pattern mPattern6 = Pattern.compile("雪");
								Matcher mMatcher6 = mPattern6.matcher(mWeatherInfo);
								if((mMatcher6.find())){
									mImageID = R.drawable.weather_bg_moderate_snow;
								}else{
									// Specific rain literals come before the bare rain character:
									// "大雨" gives heavy rain, "小雨" light rain, and "中雨", "阵雨" or
									// any other text with the rain character gives moderate rain.
									Pattern mPattern7 = Pattern.compile("大雨"); 
									Matcher mMatcher7 = mPattern7.matcher(mWeatherInfo);
									if(mMatcher7.find()){
										mImageID = R.drawable.weather_bg_heavy_rain;
									}else{
										Pattern mPattern8 = Pattern.compile("中雨"); 
										Matcher mMatcher8 = mPattern8.matcher(mWeatherInfo);
										if(mMatcher8.find()){
											mImageID = R.drawable.weather_bg_moderate_rain;
										}else{
											Pattern mPattern9 = Pattern.compile("阵雨"); 
											Matcher mMatcher9 = mPattern9.matcher(mWeatherInfo);
											if(mMatcher9.find()){
												mImageID = R.drawable.weather_bg_moderate_rain;
											}else{
												Pattern mPattern10 = Pattern.compile("小雨"); 
												Matcher mMatcher10 = mPattern10.matcher(mWeatherInfo);
												if(mMatcher10.find()){
													mImageID = R.drawable.weather_bg_light_rain;
												}else{
													Pattern mPattern11 = Pattern.compile("雨");
													Matcher mMatcher11 = mPattern11.matcher(mWeatherInfo);
													if((mMatcher11.find())){
														mImageID = R.drawable.weather_bg_moderate_rain;
													}else{
														Pattern mPattern12 = Pattern.compile("沙尘暴");
														Matcher mMatcher12 = mPattern12.matcher(mWeatherInfo);
														if((mMatcher12.find())){
															mImageID = R.drawable.weather_bg_dust;
														}else{
															Pattern mPattern13 = Pattern.compile("大雾");
															Matcher mMatcher13 = mPattern13.matcher(mWeatherInfo);
															if((mMatcher13.find())){
																mImageID = R.drawable.weather_bg_fog;
															}else{
																Pattern mPattern14 = Pattern.compile("雾");
																Matcher mMatcher14 = mPattern14.matcher(mWeatherInfo);
																if((mMatcher14.find())){
																	mImageID = R.drawable.weather_bg_fog;
																}else{
																	// Tested before "多云", so a description containing
																	// both, such as "多云转阴", gets this branch's day or
																	// night image rather than the overcast one.
																	Pattern mPattern15 = Pattern.compile("阴");
																	Matcher mMatcher15 = mPattern15.matcher(mWeatherInfo);
																	if((mMatcher15.find())){
																		if(TimeUtil.getHour()>=17){
																			mImageID = R.drawable.weather_bg_cloud_night;
																		}else{
																			mImageID = R.drawable.weather_bg_cloud;
																		}
																	}else{
																		Pattern mPattern16 = Pattern.compile("多云"); 
																		Matcher mMatcher16 = mPattern16.matcher(mWeatherInfo);
																		if(mMatcher16.find()){
																			mImageID = R.drawable.weather_bg_overcast;
																		}else{
																			Pattern mPattern17 = Pattern.compile("霾");
																			Matcher mMatcher17 = mPattern17.matcher(mWeatherInfo);
																			if((mMatcher17.find())){
																				mImageID = R.drawable.weather_bg_haze;
																			}else{
																				// Reached when no literal matches, including for an
																				// empty string.
																				mImageID = R.drawable.weather_bg_cloud;
																			}
																		}
																	}
																} 
															}
														}
														
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return mImageID;
	}
}
