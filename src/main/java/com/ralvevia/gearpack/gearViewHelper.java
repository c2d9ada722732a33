/*
 * Turns gear JSON into view objects and loads and resizes images. createGearView maps a gear's
 * type, through gpJNIInterface.UtilGearType, onto one of the ui classes' create methods. getBitmap
 * resolves a file name to a path, prefers an @2x variant and caches decoded bitmaps by path.
 * getNinePatchBitmap and getResizeImageBilinear copy a bitmap's pixels out, have a native routine
 * produce the new size, and read the result from gearpackEngine's output buffer. The remaining
 * methods read display metrics or convert between dp and px.
 */
package com.ralvevia.gearpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.ralvevia.gearpack.ui.gpAdBanner;
import com.ralvevia.gearpack.ui.gpAdNative;
import com.ralvevia.gearpack.ui.gpButton;
import com.ralvevia.gearpack.ui.gpCarousel;
import com.ralvevia.gearpack.ui.gpImage;
import com.ralvevia.gearpack.ui.gpLabel;
import com.ralvevia.gearpack.ui.gpList;
import com.ralvevia.gearpack.ui.gpRootView;
import com.ralvevia.gearpack.ui.gpRow;
import com.ralvevia.gearpack.ui.gpText;
import com.ralvevia.gearpack.ui.gpView;
import com.ralvevia.gearpack.utils.gpBitmap;
import com.ralvevia.gearpack.utils.gpBitmapCache;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class gearViewHelper {
    public static final String TAG = "gearViewHelper";
    
    /* Create Prebuild GearView */
    public static gpView createGearView(Context context, String gearJson, ViewGroup parent, gearViewController controller, gearDataSourceContext dataSource) {
        gpView gpView = null;
        try {
            JSONObject jobj = new JSONObject(gearJson);
            String type = jobj.getString("type");
            // A missing spacer key throws JSONException, so the result is null; a spacer of "true"
            // also yields null and no view.
            String spacer = jobj.getString("spacer");
            
            if (spacer.equals("true")) {
                return gpView;
            }
            
            // The type string is mapped to an integer compared with gearProperty.GearType
            // ordinals; Row and ListItem share gpRow, and any unmatched type becomes a gpRootView.
            int gearType = gpJNIInterface.UtilGearType(type);
            if (gearType == gearProperty.GearType.Button.ordinal()) {
                gpView = gpButton.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.Label.ordinal()) {
                gpView = gpLabel.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.Text.ordinal()) {
                gpView = gpText.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.Image.ordinal()) {
                gpView = gpImage.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.Row.ordinal() || gearType == gearProperty.GearType.ListItem.ordinal()) {
                gpView = gpRow.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.AdBanner.ordinal()) {
                gpView = gpAdBanner.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.NativeAd.ordinal()) {
            	gpView = gpAdNative.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.Carousel.ordinal()) {
                gpView = gpCarousel.create(context, gearJson, parent, controller, dataSource);
            } else if (gearType == gearProperty.GearType.List.ordinal()) {
                gpView = gpList.create(context, gearJson, parent, controller, dataSource);
            } else {
                gpView = gpRootView.create(context, gearJson, parent, controller, dataSource);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return gpView;
    }
    
    public static Bitmap getBitmap(Context context, String file_name) {
        // Looks in the configured path first, then in the session temp directory with the file
        // name appended; if neither file exists, the result is null.
        String path = gpJNIInterface.ConfigGetPathForFileName(file_name);
        Log.d(TAG, "## getBitmap: " + path);
        
        File file = new File(path);
        if(!file.exists()) {
            path = gpJNIInterface.ConfigGetVariable("session.system_tmp_dir_path") + file_name;
            file = new File(path);
            if(!file.exists()) {
                Log.d(TAG, "## getBitmap (FAILED): " + path);
                return null;
            }
            
            Log.d(TAG, "## getBitmap (using different path): " + path);
        }
        
        try {
            // Search mem cache first. If miss, create the bitmap the normal way.
            Bitmap memBitmap = gpBitmapCache.getInstance().getBitmapFromMemCache(path);
            if(memBitmap!=null){
                return memBitmap;
            }else{
                
                Bitmap bitmap;  
                String path2 = path.substring(0,path.length() - 4);
                path2 = path2 + "@2x.png";
                
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With no density scaling and 8 bits per ARGB channel, the bitmap keeps the file's
                // pixel size.
                options.inScaled = false;
                options.inDensity = 0;
                options.inTargetDensity = 0;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = false;
                if(fileExists(path2)){
                    bitmap = BitmapFactory.decodeFile(path2, options);  
                }else{
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                
                // A decode that returns null is not cached, and the method returns null.
                if (bitmap != null) {
                    gpBitmapCache.getInstance().addBitmapToMemoryCache(path, bitmap);
                    return bitmap;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }
    
    /**
     * Returns true if a file or a directory exists at path.
     */
    public static Boolean fileExists(String path) {
    	File file = new File(path);
    	return file.exists();
    }
    
    //Appends the .png extension if the file name has none
    public static String checkImageFile(String file){
        
        String checkFile;
        
        // The match is case-insensitive and finds ".png" anywhere: "icon" becomes "icon.png",
        // while "a.PNG" stays as is.
        if(!file.toLowerCase().contains(".png")){
            checkFile = file + ".png";
        }else{
            checkFile = file;
        }
        
        return checkFile;
    }
    
    public static gpBitmap getGpBitmap(String file_name) {
        Log.d(TAG, "### getGpBitmap");
        Log.d(TAG, "filename = " + file_name);
        
        // Unlike getBitmap, there is no existence check, no fallback path and no cache; the
        // gpBitmap is built from whatever decodeFile returns, together with the options it filled.
        String path = gpJNIInterface.ConfigGetPathForFileName(file_name);
        Log.d(TAG, "path = " + path);
        
        gpBitmap gpBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            gpBitmap = new gpBitmap(bitmap, options, path);
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return gpBitmap;
    }
    
    public static NinePatchDrawable getNinePatchDrawable(Context context, Bitmap bitmap) {
        // 40% of inner stretch background
    	int left = (int) (bitmap.getWidth() * 0.4f);
        int top = (int) (bitmap.getHeight() * 0.4f);
        int right = (int) (bitmap.getWidth() * 0.4f);
        int bottom = (int) (bitmap.getHeight() * 0.4f);
        
        return gpNinePatchBitmapFactory.createNinePatchWithCapInsets(context.getResources(), bitmap, top-1, left-1, bottom, right, null);
    }
    
    public static Bitmap getNinePatchBitmap(Context context, Bitmap origBitmap, float width, float height) {

        Bitmap bitmap = null;
        if (origBitmap != null) {
            int mW = origBitmap.getWidth();
            int mH = origBitmap.getHeight();

            // Pixels are copied as four bytes each, in native byte order, and that layout is
            // handed to the native routine.
            byte[] image = new byte[(mW * mH) * 4];

            ByteBuffer dst = ByteBuffer.wrap(image);
            dst.order(ByteOrder.nativeOrder());
            origBitmap.copyPixelsToBuffer(dst);

            byte[] arrays = dst.array();

            float density = gearpackEngine.getInstance().getScreenDensity();
            
            // The target size is divided by half the density, for example width 300 at density 3
            // gives 200.
            int destinationWidth = (int) (width / (density*0.5));
            int destinationHeight = (int) (height / (density*0.5));
            
            byte[] bitmapPixels = new byte[0];
            boolean result = false;
            // execute JNI
            try
            {
                // The routine returns only success or failure; the pixels are read afterwards from
                // the engine's output buffer.
                result = gpJNIInterface.UtilCreate9patch(arrays, mW, mH, destinationWidth, destinationHeight);
            } catch (Exception je) {
                je.printStackTrace();
            }
            if (result) {
                bitmapPixels = gearpackEngine.getInstance().getOutputBuffer();
            }

            // Any failure here ends in null, unlike getResizeImageBilinear, which returns the
            // original bitmap.
            if (bitmapPixels != null && bitmapPixels.length > 0) {
                try {
                    bitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
                    ByteBuffer buffer = ByteBuffer.wrap(bitmapPixels);
                    bitmap.copyPixelsFromBuffer(buffer);
                    return bitmap;

                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }
        }

        return null;

    }

    public static Bitmap getResizeImageBilinear(Context context, Bitmap origBitmap, float width, float height) {
        Bitmap bitmap = null;
        if (origBitmap != null) {
            int mW = origBitmap.getWidth();
            int mH = origBitmap.getHeight();

            byte[] image = new byte[(mW * mH) * 4];

            ByteBuffer dst = ByteBuffer.wrap(image);
            dst.order(ByteOrder.nativeOrder());
            origBitmap.copyPixelsToBuffer(dst);

            byte[] arrays = dst.array();

            float density = gearpackEngine.getInstance().getScreenDensity();
            
            // The target size is divided by the full density, for example 300 at density 3 gives
            // 100.
            int destinationWidth = (int) (width / density);
            int destinationHeight = (int) (height / density);
            
            byte[] bitmapPixels = new byte[0];
            // Unlike the nine-patch path, an exception from this call is not caught in this
            // method.
            boolean result = gpJNIInterface.UtilResizeImageBilinear(arrays, mW, mH, destinationWidth, destinationHeight);

            if (result) {
                bitmapPixels = gearpackEngine.getInstance().getOutputBuffer();
            }

            if (bitmapPixels != null && bitmapPixels.length > 0) {
                try {
                    // The platform makes an ARGB_4444 bitmap as ARGB_8888, so the output buffer
                    // must hold width*height*4 bytes. A short buffer throws, and the catch falls
                    // through to the original.
                    bitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_4444);
                    ByteBuffer buffer = ByteBuffer.wrap(bitmapPixels);
                    bitmap.copyPixelsFromBuffer(buffer);
                    return bitmap;

                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }
            // resizing failed, keep the original bitmap
            bitmap = origBitmap;
        } else
            bitmap = origBitmap;

        return bitmap;

    }
    
    /**
     * Width and height come from the resources' display metrics, in pixels.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        return displaymetrics.widthPixels;
    }
    
    public static int getDisplayHeight(Context context) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        return displaymetrics.heightPixels;
    }
    
    /**
     * For example 16 dp at density 2 gives 32 px; convertPx2Dp divides by the density instead.
     */
    public static float convertDp2Px(float dp, Context context){
    	DisplayMetrics dim = context.getResources().getDisplayMetrics();
        return dp * dim.density;
    }
    
    public static float convertPx2Dp(int px, Context context){
    	DisplayMetrics dim = context.getResources().getDisplayMetrics();
        return px / dim.density;
    }
}
