/*
 * Loads drawables by name, decoding nine-patch images together with their padding. One lookup
 * order tries a file under a skin folder on external storage when that storage is writable, then
 * an asset named images, then the asset images/<name>. The shared instance caches results by name
 * and hands out new drawables from each entry's constant state. The static loadDrawable path skips
 * the cache. getDrawable and getDrawableVariant load through LayoutUtil using the context stored
 * by setContext, so setContext must run before their first use.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import util.LayoutUtil;

public class ResourceLoader
{
  private static ResourceLoader instance = null;
  /**
   * Keyed by drawable name only; the skin name is not part of the key, so one name gives one entry
   * across all skins.
   */
  private HashMap<String, Drawable> cache = new HashMap<String, Drawable>();
  private Context context;
  
  private ResourceLoader() {}
  
  private Drawable loadDrawableFromCache(Context context, String skinName, String drawableName) {
    // Names containing "default" skip the cache lookup and are loaded again, though the new result
    // still overwrites the cache entry.
    if ((this.cache.containsKey(drawableName)) && (!drawableName.contains("default"))) {
      return ((Drawable)this.cache.get(drawableName)).mutate().getConstantState().newDrawable();
    }
    try
    {
      File wholePath = Environment.getExternalStorageDirectory();
      Drawable result;
      if (wholePath.canWrite()) {
        // Example: skin "blue" and name "tab.png" resolve to the file blue/images/tab.png under
        // the storage root.
        File f = new File(wholePath, "/" + skinName + "/images/" + drawableName);
        if (!f.exists()) {
          // Thrown so that a missing skin file falls through to the asset fallback below.
          throw new IOException();
        }
        InputStream is = new BufferedInputStream(new FileInputStream(f));
        
        result = decodeDrawable(context, is, drawableName, f);
        
        this.cache.put(drawableName, result);
        
        return ((Drawable)this.cache.get(drawableName)).mutate().getConstantState().newDrawable();
      }
      
      InputStream is = context.getResources().getAssets().open("images");
      
      result = decodeDrawable(context, is, drawableName, null);
      
      this.cache.put(drawableName, result);
      
      return ((Drawable)this.cache.get(drawableName)).mutate().getConstantState().newDrawable();
    } catch (IOException e) {
      e.printStackTrace(); }
    // Reached after any IOException in the block above; returns null if this asset is missing too.
    try
    {
      Drawable result;
      InputStream is = context.getResources().getAssets().open("images/" + drawableName);
      
      result = decodeDrawable(context, is, drawableName, null);
      
      this.cache.put(drawableName, result);
      
      return ((Drawable)this.cache.get(drawableName)).mutate().getConstantState().newDrawable();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Tries once more only when the first attempt returns null. Nothing is cached on this path.
   */
  public static Drawable loadDrawable(Context context, String skinName, String drawableName) {
    Drawable drawable = loadDrawableOnce(context, skinName, drawableName);
    
    if (drawable == null) {
      return loadDrawableOnce(context, skinName, drawableName);
    }
    return drawable;
  }
  
  private static Drawable loadDrawableOnce(Context context, String skinName, String drawableName) {
    try {
      File wholePath = Environment.getExternalStorageDirectory();
      if (wholePath.canWrite()) {
        File f = new File(wholePath, "/" + skinName + "/images/" + drawableName);
        if (!f.exists()) {
          throw new IOException();
        }
        InputStream is = new BufferedInputStream(new FileInputStream(f));
        
        return decodeDrawable(context, is, drawableName, f);
      }
      
      InputStream is = context.getResources().getAssets().open("images");
      
      return decodeDrawable(context, is, drawableName, null);
    }
    catch (IOException e) {
      try {
        InputStream is = context.getResources().getAssets().open("images/" + drawableName);
        
        return decodeDrawable(context, is, drawableName, null);
      }
      catch (IOException e1) {}
    }
    

    return null;
  }
  
  public static ResourceLoader getInstance() {
    if (instance == null) {
      instance = new ResourceLoader();
    }
    
    return instance;
  }
  
  /**
   * The stream is consumed by the bitmap decode. For images that are not nine-patches, the source
   * is therefore reopened: the file path when one is given, otherwise the asset images/<name>.
   * Only nine-patch images keep the decoded bitmap, wrapped with padding from the parsed chunk.
   */
  public static Drawable decodeDrawable(Context context, InputStream is, String drawableName, File f) { Bitmap bitmap = BitmapFactory.decodeStream(is);
    byte[] ninePatchChunk = bitmap == null ? null : bitmap.getNinePatchChunk();
    
    if (!NinePatch.isNinePatchChunk(ninePatchChunk))
    {
      if (f != null) {
        return Drawable.createFromPath(f.getPath());
      }
      
      try {
        return NinePatchDrawable.createFromStream(context.getAssets().open("images/" + drawableName), null);
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    }
    
    NinePatchChunk chunk = NinePatchChunk.parse(ninePatchChunk);
    Rect paddingRect = new Rect(chunk.padding);
    
    return new NinePatchDrawable(context.getResources(), bitmap, ninePatchChunk, paddingRect, drawableName); }
  
  /**
   * Same retry-once-on-null rule as loadDrawable, but through the cache.
   */
  public Drawable loadDrawableWithRetry(Context context, String skinName, String drawableName) {
    Drawable drawable = loadDrawableFromCache(context, skinName, drawableName);
    
    if (drawable == null) {
      return loadDrawableFromCache(context, skinName, drawableName);
    }
    
    return drawable;
  }

  /**
   * Fields read from a serialized nine-patch chunk, in the device's native byte order.
   */
  public static class NinePatchChunk
  {
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
    public Rect padding;
    
    private NinePatchChunk()
    {
      this.padding = new Rect();
    }
    
    public static NinePatchChunk parse(byte[] chunk)
    {
      ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
      // A zero first byte yields null instead of a parsed chunk.
      if (buffer.get() == 0) {
        return null;
      }
      
      NinePatchChunk result = new NinePatchChunk();
      // Counts are read as signed bytes, so a count above 127 gives a negative array size and
      // throws.
      result.xDivs = new int[buffer.get()];
      result.yDivs = new int[buffer.get()];
      result.colors = new int[buffer.get()];
      
      validateDivCount(result.xDivs.length);
      validateDivCount(result.yDivs.length);
      
      // unused header fields
      buffer.getInt();
      buffer.getInt();
      
      // Padding is read in the order left, right, top, bottom.
      result.padding.left = buffer.getInt();
      result.padding.right = buffer.getInt();
      result.padding.top = buffer.getInt();
      result.padding.bottom = buffer.getInt();
      
      // unused header field
      buffer.getInt();
      
      readInts(result.xDivs, buffer);
      readInts(result.yDivs, buffer);
      readInts(result.colors, buffer);
      
      return result;
    }
    
    private static void readInts(int[] values, ByteBuffer buffer) {
      for (int i = 0, n = values.length; i < n; i++) values[i] = buffer.getInt();
    }
    
    private static void validateDivCount(int count) {
      // Each stretch region needs a start and an end, so counts of 2 or 4 pass while 0 or 3 throw.
      if ((count == 0) || ((count & 0x1) != 0)) throw new RuntimeException("invalid nine-patch: " + count);
    }
  }
  
  /**
   * A null load result is not cached as present, so the next call tries to load again.
   */
  public Drawable getDrawable(String name) {
    if (cache.get(name) == null)
      cache.put(name, LayoutUtil.loadDrawable(context, name));
    return ((Drawable)this.cache.get(name)).mutate().getConstantState().newDrawable();
  }
  
  /**
   * The cache key ignores horizontal, so the flag only affects the first load of a name; later
   * calls return that same image whatever flag they pass.
   */
  public Drawable getDrawableVariant(String name, boolean horizontal) {
    if (cache.get(name) == null)
      cache.put(name, LayoutUtil.loadDrawableVariant(context, name, horizontal));
    return ((Drawable)this.cache.get(name)).mutate().getConstantState().newDrawable();
  }
  
  public void setContext(Context c) {
    context = c;
  }
}
