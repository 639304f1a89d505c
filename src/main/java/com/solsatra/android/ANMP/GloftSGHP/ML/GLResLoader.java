/*
 * Reads game data files as lengths or byte arrays, first trying an Android resource whose name is
 * built from the file path and otherwise reading the file from the APK's assets. The three
 * path-based methods build that name the same way, look it up as a drawable identifier and read it
 * through a raw resource stream. The int-ID methods read raw resources directly. init must run
 * before the reads that use the cached Resources and AssetManager, and all methods keep their open
 * stream in one shared static field.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;

class GLResLoader
{
	private static InputStream resourceStream;
	private static Resources resources;
	private static AssetManager assets;

	/**
	 * GameRenderer.context must already be set, because both cached handles come from it.
	 */
	static void init()
	{
		nativeInit();
		resources = GameRenderer.context.getResources();
		assets = GameRenderer.context.getAssets();
		resourceStream = null;
	}

	public static native void nativeInit();

	/**
	 * After this, reads that use the cached fields fail until init is called again.
	 */
	public static void destroy()
	{
		resources = null;
		assets = null;
		resourceStream = null;
	}

	// the methods below first look for a drawable named "res_" + the lowercase
	// file name without extension; if there is none the file is read from /assets

	public static int getResourceLength(String fullTrim)
	{
		// see if the resource is in /res

		String shortTrim;
		// Only one leading "./" or ".//" is removed; any other prefix is kept.
		if( fullTrim.startsWith(".//") )
		{
			shortTrim = fullTrim.substring(3);
		}
		else if( fullTrim.startsWith("./") )
		{
			shortTrim = fullTrim.substring(2);
		}
		else
		{
			shortTrim = fullTrim;
		}
		shortTrim = shortTrim.trim();
		// Example: "./data/Level1.bin" gives shortTrim "data/Level1.bin", baseName "level1" and fullUrl
		// "data/res_level1". Only the text before the first dot is kept, so "a.b.c" becomes "a".
		String baseName = shortTrim.substring(shortTrim.lastIndexOf('/') + 1).toLowerCase();

		int idx = baseName.indexOf('.');
		if(idx != -1)
		{
			baseName = baseName.substring(0, idx);
		}

		String fullUrl = shortTrim.substring(0, shortTrim.lastIndexOf('/') + 1) + "res_" + baseName;

		resourceStream = null;

		// getIdentifier returns 0 when no resource has that name, which sends the lookup on to
		// assets.
		int resId = resources.getIdentifier(fullUrl, "drawable", GameRenderer.context.getPackageName());
		if(resId != 0)
		{
			try
			{
				resourceStream = resources.openRawResource(resId);
				if(resourceStream!=null)
				{
					// The reported length is whatever available() gives on the newly opened
					// stream.
					int length = resourceStream.available();
					resourceStream.close();
					resourceStream = null;
					return length;	
				}
			}
			catch(Exception e)
			{
				// A resource that exists but cannot be opened or measured returns 0 without trying
				// assets.
				return 0;
			}
		}
		
		try
		{
			resourceStream = assets.open(shortTrim, AssetManager.ACCESS_STREAMING);
			int length = resourceStream.available();

			resourceStream.close();
			resourceStream = null;
			return length;
		}
		catch(Exception e)
		{
		}

		// A missing file also gives 0, the same as an empty one.
		return 0;
	}

	// loads a whole resource file
	public static byte[] getResourceFull(String fullTrim)
	{
		// see if the resource is in /res

		String shortTrim;
		if(fullTrim.startsWith(".//"))
		{
			shortTrim = fullTrim.substring(3);
		}
		else if(fullTrim.startsWith("./"))
		{
			shortTrim = fullTrim.substring(2);
		}
		else
		{
			shortTrim = fullTrim;
		}
		shortTrim = shortTrim.trim();
		String baseName = shortTrim.substring(shortTrim.lastIndexOf('/') + 1)
				.toLowerCase();

		int idx = baseName.indexOf('.');
		if(idx != -1)
		{
			baseName = baseName.substring(0, idx);
		}

		String fullUrl = shortTrim.substring(0, shortTrim.lastIndexOf('/') + 1)
				+ "res_" + baseName;

		resourceStream = null;

		int resId = resources.getIdentifier(fullUrl, "drawable",
				GameRenderer.context.getPackageName());
		if(resId != 0)
		{
			try
			{
				resourceStream = resources.openRawResource(resId);
				if(resourceStream!=null)
				{
					// The buffer is sized from available() and filled by a single read call.
					int finalSize = resourceStream.available();
					byte[] returnBuffer = new byte[finalSize];
					resourceStream.read(returnBuffer, 0, finalSize);
					resourceStream.close();
					resourceStream = null;
					return returnBuffer;
				}
			}
			catch(Exception e)
			{
				// If the resource exists but reading it fails, this returns null and does not fall
				// back to assets.
				return null;
			}
		}
		try
		{
			// Assets are opened with ACCESS_RANDOM here, while getResourceLength uses
			// ACCESS_STREAMING.
			resourceStream = assets.open(shortTrim, AssetManager.ACCESS_RANDOM);
			int finalSize = resourceStream.available();
			byte[] returnBuffer = new byte[finalSize];
			resourceStream.read(returnBuffer, 0, finalSize);
			resourceStream.close();
			resourceStream = null;
			return returnBuffer;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	// load bytes starting from the given position

	public static byte[] getResourceBytes(String fullTrim, int start, int lenght)
	{
		// see if the resource is in /res

		String shortTrim;
		if(fullTrim.startsWith(".//"))
		{
			shortTrim = fullTrim.substring(3);
		}
		else if(fullTrim.startsWith("./"))
		{
			shortTrim = fullTrim.substring(2);
		}
		else
		{
			shortTrim = fullTrim;
		}
		shortTrim = shortTrim.trim();
		String baseName = shortTrim.substring(shortTrim.lastIndexOf('/') + 1)
				.toLowerCase();

		int idx = baseName.indexOf('.');
		if(idx != -1)
		{
			baseName = baseName.substring(0, idx);
		}

		String fullUrl = shortTrim.substring(0, shortTrim.lastIndexOf('/') + 1)
				+ "res_" + baseName;

		resourceStream = null;

		int resId = resources.getIdentifier(fullUrl, "drawable",
				GameRenderer.context.getPackageName());
		if(resId != 0)
		{
			try
			{
				resourceStream = resources.openRawResource(resId);
				if(resourceStream!=null)
				{
					// Example: start 100 with lenght 16 skips 100 bytes and reads up to 16 into a
					// new 16-byte array. Bytes a short read leaves unfilled stay 0.
					byte[] outputArray = new byte[lenght];
					resourceStream.skip(start);
					resourceStream.read(outputArray, 0, lenght);
					resourceStream.close();
					resourceStream = null;		
					return outputArray;
				}
			}
			catch(Exception e)
			{
				return null;
			}
		}
		
		try
		{
			resourceStream = assets.open(shortTrim, AssetManager.ACCESS_RANDOM);
			byte[] outputArray = new byte[lenght];
			// The asset branch skips only for a positive start, while the resource branch always
			// calls skip.
			if (start>0)
			{
				resourceStream.skip(start);
			}
			resourceStream.read(outputArray, 0, lenght);
			resourceStream.close();
			resourceStream = null;
			return outputArray;
		}
		catch(Exception e)
		{
			
		}

		return null;
	}

	/**
	 * Uses the Resources of the given Context rather than the cached field, so it does not depend
	 * on init.
	 */
	public static byte[] getRawResource(int resID, Context context)
	{
		try
		{
			resourceStream = context.getResources().openRawResource(resID);

			int length = resourceStream.available();

			byte buf[] = new byte[length];
			resourceStream.read(buf, 0, length);
			resourceStream.close();
			resourceStream = null;

			return buf;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Depends on init for the cached Resources, and on failure it prints the error and returns
	 * null.
	 */
	public static byte[] getResourceFull(int resID)
	{
		byte [] returnBuffer = null;
		
		try
		{
			resourceStream = resources.openRawResource(resID);
			
			int finalSize = resourceStream.available();
			returnBuffer = new byte[finalSize];
			resourceStream.read(returnBuffer, 0, finalSize);
			resourceStream.close();
			resourceStream = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			returnBuffer = null;
		}
		return returnBuffer;
	}

	/**
	 * Returns null when the lookup throws, for example when Resources has no string with that ID.
	 */
	public static String getString(int resID, Context context)
	{
		String string = null;
		try
		{
			string = context.getResources().getString(resID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return string;
	}
}
