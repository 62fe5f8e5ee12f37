/*
 * Holds shared keys, selection and request codes, resource-id tables and the photo filter list.
 * initializeFilters pairs each tone-curve field with a fixed index into filters, loads that raw
 * curve file, then returns the filters in a separate display order. Sepia, grayscale and emboss
 * filters built in code are mixed into that list. Each call replaces every static filter field, so
 * the fields always point at the filters of the latest list.
 */
package melnorex.utilities;

import android.content.Context;

import melnorex.mrsquare.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public class Constant
{

	/**
	 * String keys kept in one place so the code writing a value and the code reading it use the
	 * same text; they are not final, so any code can reassign them.
	 */
	public static String IMAGE_CHECK="image_check";
	public static String KEY_TYPE_TOP="key_top";
	public static String KEY_TYPE_BOTTOM="key_bottom";
	public static String BITMAP_TOP="bitmap-top";
	public static String BITMAP_BOTTOM="bitmap-bottom";

	


	public static class TwitterKeys {
		public static String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
		public static String CONSUMER_SECERT = "YOUR_TWITTER_CONSUMER_SECRET";
	}
	static public class Config
	{
		/**
		 * A compile-time constant, so with it false any condition that tests only this flag is
		 * constant too.
		 */
		public static final boolean DEVELOPER_MODE = false;

	}


	/**
	 * Source codes for the first image, numbered 1 to 4; PHOTO_ONE_SELECTED and PHOTO_TWO_SELECTED
	 * reuse 1 and 2, so a code only has meaning within the field group it came from.
	 */
	public static int IMAGE_ONE_CAMERA_SELECTED=1;
	public static int IMAGE_ONE_GALLERY_SELECTED=2;
	public static int IMAGE_ONE_BACKGROUNDS_SELECTED=3;
	public static int IMAGE_ONE_QUOTES_SELECTED=4;
	public static int PHOTO_ONE_SELECTED=1;
	public static int PHOTO_TWO_SELECTED=2;
	/**
	 * Three distinct values, 123, 456 and 789, so no two of these codes compare equal.
	 */
	public static int CAMERA_REQUEST=123;
	public static int OPEN_GALLERY=456;
	public static int PIC_CROP=789;
	
	
	/**
	 * These stay null until initializeFilters runs, and each later call replaces them with new
	 * objects.
	 */
	public static GPUImageToneCurveFilter bandwFilter,bookstoreFilter,cityFilter,vintagefilter,countryFilter,
	filmFilter,forestFilter,lakeFilter,lomoFilter,momentFilter,nycFilter,oneq84Filter,originFilter,redFilter,teaFilter,yellowishFilter,blue2,blue1,darker,darker2,darker3
	,mayfairfilter,xproFilter,riseFilter,inkwelfilter,amarofilter;
	
	/**
	 * Built in code rather than from a curve file; like the fields above, it is set only by
	 * initializeFilters.
	 */
	public static GPUImageSepiaToneFilter spiaFilter;

	
	
	/**
	 * Tone-curve raw resources read by position: initializeFilters loads filters[0] into
	 * bandwFilter and so on up to filters[25] into inkwelfilter. Reordering, inserting or removing
	 * an entry therefore gives a filter the wrong curve or an out-of-range index.
	 */
	public static final int[] filters = {
		R.raw.bandw,
		R.raw.bookstore,
		R.raw.city,
		R.raw.country,
		R.raw.film,
		R.raw.forest,
		R.raw.lake,
		R.raw.lomo,
		R.raw.moment,
		R.raw.nyc,
		R.raw.oneq84,
		R.raw.origin,
		R.raw.red,
		R.raw.tea,
		R.raw.vintage,
		R.raw.yellowish,
		R.raw.darker,
		R.raw.darker2,
		R.raw.darker3,
		R.raw.blue1,
		R.raw.blue2,
		R.raw.amaro,
		R.raw.mayfair,
		R.raw.xpro,
		R.raw.rise,
		R.raw.inkwel
	};
	
	

	
	/**
	 * Frame drawables, 26 entries, with frame_unselected at index 0. The f-numbered images are not
	 * in numeric order, so an index is not the number in the file name.
	 */
	public static final int[] frames={
		R.drawable.frame_unselected, 
		R.drawable.f1,
		R.drawable.f10,
		R.drawable.f9,
		R.drawable.f8,
		R.drawable.f7,
		R.drawable.f6,
		R.drawable.f5,
		R.drawable.f4,
		R.drawable.f3,
		R.drawable.f2,
		R.drawable.f11,
		R.drawable.frame1,R.drawable.frame4,R.drawable.sun_frame,
		R.drawable.vintage_frame,R.drawable.vintage2_frame,R.drawable.badge_frame,R.drawable.badge2_frame,
		R.drawable.flower_frame,R.drawable.flower2_frame,R.drawable.random_frame,R.drawable.random2_frame,
		R.drawable.heart_frame,R.drawable.star_frame,R.drawable.mouse_frame};
		
		
	
	/**
	 * Quote drawables, 31 entries; the names run q1 to q33 without q15 and q29, so past q14 an
	 * entry's index is not its number minus one.
	 */
	public static final int[] qoutes={
		R.drawable.q1,
		R.drawable.q2,
		R.drawable.q3,
		R.drawable.q4,
		R.drawable.q5,
		R.drawable.q6,
		R.drawable.q7,
		R.drawable.q8,
		R.drawable.q9,
		R.drawable.q10,
		R.drawable.q11,
		R.drawable.q12,
		
		R.drawable.q13,
		R.drawable.q14,
		R.drawable.q16,R.drawable.q17,
		R.drawable.q18,R.drawable.q19,R.drawable.q20,
		R.drawable.q21,R.drawable.q22,
		R.drawable.q23,
		R.drawable.q24,
		R.drawable.q25,R.drawable.q26,
		R.drawable.q27,R.drawable.q28,
		R.drawable.q30,R.drawable.q31,
		R.drawable.q32,R.drawable.q33
		
		
		
	};
	
	
	/**
	 * Background drawables bg1 to bg28 in order, so index i holds bg(i+1).
	 */
	public static final int[] backgrounds={
		R.drawable.bg1,
		R.drawable.bg2,
		R.drawable.bg3,
		R.drawable.bg4,
		R.drawable.bg5,
		R.drawable.bg6,
		R.drawable.bg7,
		R.drawable.bg8,
		R.drawable.bg9,
		R.drawable.bg10,
		R.drawable.bg11,
		R.drawable.bg12,
		R.drawable.bg13,
		R.drawable.bg14,
		R.drawable.bg15,
		R.drawable.bg16,R.drawable.bg17,R.drawable.bg18
		,R.drawable.bg19,R.drawable.bg20,R.drawable.bg21
		,R.drawable.bg22,R.drawable.bg23,R.drawable.bg24,
		R.drawable.bg25,R.drawable.bg26,R.drawable.bg27,R.drawable.bg28
	};
	
	
	
	/**
	 * Builds a new list of 29 filters on each call. It creates every filter, loads 26 tone curves
	 * through the given context's resources, then adds the filters in display order. A list
	 * position follows the add calls, not the filters array. For example, position 0 is darker,
	 * loaded from filters[16], and position 4 is the sepia filter.
	 */
	public static ArrayList<GPUImageFilter> initializeFilters(Context context)
	{
		ArrayList<GPUImageFilter> listfilters=new ArrayList<GPUImageFilter>();
		
	     bandwFilter=new GPUImageToneCurveFilter();
	     bookstoreFilter=new GPUImageToneCurveFilter();
	     cityFilter=new GPUImageToneCurveFilter();
	     countryFilter=new GPUImageToneCurveFilter();
	     filmFilter=new GPUImageToneCurveFilter();
	     forestFilter=new GPUImageToneCurveFilter();
	     lakeFilter=new GPUImageToneCurveFilter();
	     lomoFilter=new GPUImageToneCurveFilter();
	     momentFilter=new GPUImageToneCurveFilter();
	     nycFilter=new GPUImageToneCurveFilter();
	     oneq84Filter=new GPUImageToneCurveFilter();
	     originFilter=new GPUImageToneCurveFilter();
	     redFilter=new GPUImageToneCurveFilter();
	     teaFilter=new GPUImageToneCurveFilter();
	     vintagefilter=new GPUImageToneCurveFilter();
	     spiaFilter=new  GPUImageSepiaToneFilter();
	     yellowishFilter=new GPUImageToneCurveFilter();
	     blue1=new GPUImageToneCurveFilter();
	     blue2=new GPUImageToneCurveFilter();
	     darker=new GPUImageToneCurveFilter();
	     darker2=new GPUImageToneCurveFilter();
	     darker3=new GPUImageToneCurveFilter();
	     // Grayscale and emboss are locals, so they can be reached only through the returned list.
	     GPUImageGrayscaleFilter grayscaleFilter=new GPUImageGrayscaleFilter();
	     GPUImageEmbossFilter embossFilter=new GPUImageEmbossFilter();
	     // The emboss strength is set to 3 before the filter joins the list.
	     embossFilter.setIntensity(3);
	     inkwelfilter=new GPUImageToneCurveFilter();
	     riseFilter=new GPUImageToneCurveFilter();
	     mayfairfilter=new GPUImageToneCurveFilter();
	     amarofilter=new GPUImageToneCurveFilter();
	     xproFilter=new GPUImageToneCurveFilter();
	     
	     // Each index matches that filter's entry in filters, from 0 for bandw to 25 for inkwel,
	     // so any change to the array order must be mirrored here.
	     bandwFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[0]));
	     bookstoreFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[1]));
	     cityFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[2]));
	     countryFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[3]));
	     filmFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[4]));
	     forestFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[5]));
	     lakeFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[6]));
	     lomoFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[7]));
	     momentFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[8]));
	     nycFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[9]));
	     oneq84Filter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[10]));
	     originFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[11]));
	     redFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[12]));
	     teaFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[13]));
	     vintagefilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[14]));
	     yellowishFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[15]));
	     darker.setFromCurveFileInputStream(context.getResources().openRawResource(filters[16]));
	     darker2.setFromCurveFileInputStream(context.getResources().openRawResource(filters[17]));
	     darker3.setFromCurveFileInputStream(context.getResources().openRawResource(filters[18]));
	     blue1.setFromCurveFileInputStream(context.getResources().openRawResource(filters[19]));
	     blue2.setFromCurveFileInputStream(context.getResources().openRawResource(filters[20]));
	     amarofilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[21]));
	     mayfairfilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[22]));
	     xproFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[23]));
	     riseFilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[24]));
	     inkwelfilter.setFromCurveFileInputStream(context.getResources().openRawResource(filters[25]));
	     
	     
		// Display order: the darker variants come first, and emboss and grayscale sit just before
		// bandw. This order, not the field order, defines list positions.
		listfilters.add(darker);
		listfilters.add(darker2);
		listfilters.add(darker3);
		listfilters.add(yellowishFilter);
		listfilters.add(spiaFilter);
		listfilters.add(lomoFilter);
		listfilters.add(momentFilter);
		listfilters.add(blue1);
		listfilters.add(blue2);
		listfilters.add(nycFilter);
		listfilters.add(oneq84Filter);
		listfilters.add(countryFilter);
		listfilters.add(filmFilter);
		listfilters.add(forestFilter);
		listfilters.add(lakeFilter);
		listfilters.add(originFilter);
		listfilters.add(redFilter);
		listfilters.add(teaFilter);
		listfilters.add(embossFilter);
		listfilters.add(grayscaleFilter);
		listfilters.add(bandwFilter);
		listfilters.add(bookstoreFilter);
		listfilters.add(cityFilter);
		listfilters.add(vintagefilter);
		listfilters.add(amarofilter);
		listfilters.add(mayfairfilter);
		listfilters.add(xproFilter);
		listfilters.add(riseFilter);
		listfilters.add(inkwelfilter);
	     
	  
	     return listfilters;
	}
}
