/*
 * Wraps the native card-front library. The constructor loads the native library, and
 * createCardHandle makes sure the model files exist under the app's files directory, unpacking
 * them from a bundled assets zip when any is missing. It then creates one native handle.
 * detectCardEdges runs detection and stores the native result map. The width, height and
 * aligned-image getters only read that stored map, so they must follow a detection call.
 * destroyCardHandle releases the handle and drops the map.
 */
package cn.lansatec.jni;

import android.content.Context;
import android.util.Pair;

import cn.lansatec.Utils;

import java.io.File;
import java.util.HashMap;

public class CardFrontOCR {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile CardFrontOCR sInstance = null;

    String MODULES = "cardfront_model";
    String MODULES_ZIP = MODULES + ".zip";
    final String[] CARDFRONT_MODEL_FILES = new String[]{"faceDetector_small1_4_5.mdl",
            "IdDetModel.bin", "IdDetModel_auxi.bin", "cardNumDet.bin", "char_det.bin"};

    /**
     * 0 means no native handle; createCardHandle initializes only while it is 0, and
     * destroyCardHandle resets it.
     */
    long mHandleCardFront = 0;
    /**
     * Result of the latest detection; null before the first call and after destroyCardHandle.
     */
    HashMap<String, Object> mapDetect = null;

    public CardFrontOCR() {
        loadLibrarys();
    }

    public static CardFrontOCR getInstance() {
        if (sInstance == null) {
            synchronized (CardFrontOCR.class) {
                if (sInstance == null) {
                    sInstance = new CardFrontOCR();
                }
            }
        }
        return sInstance;
    }

    private static void loadLibrary(String library) {
        System.loadLibrary(library);
    }

    private static void loadLibrarys() {
        loadLibrary("cloudwalksdk");
    }

    /**
     * Returns 0 on success and -1 when the models cannot be provided or native init returns 0. The
     * accessKey is passed straight to the native init.
     */
    public int createCardHandle(Context context, String accessKey) {
        String moduleRootPath = context.getFilesDir().getAbsolutePath();
        File destFile = new File(moduleRootPath + File.separator + MODULES);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        boolean hasFiles = true;
        // One missing file is enough to unpack the whole zip again.
        for (String modelFileName : CARDFRONT_MODEL_FILES) {
            String cardModelFile = destFile + File.separator + modelFileName;
            if (!Utils.isFileExist(cardModelFile)) {
                hasFiles = false;
                break;
            }
        }
        // Model files missing: extract them from the bundled assets zip
        if (!hasFiles) {
             // The zip is copied from assets into the files directory, then unpacked there. Any
             // exception is swallowed, so hasFiles stays false and the method returns -1.
             try {
                    Utils.assetsDataToDest(context, MODULES_ZIP, moduleRootPath + File.separator + MODULES_ZIP);
                    Utils.unZipModelFolder(moduleRootPath + File.separator + MODULES_ZIP, moduleRootPath);
                    hasFiles = true;
             } catch (Exception e) {
             }
        }
        if (!hasFiles) {
            return -1;
        }

        // An existing handle is reused, so a later call with a different accessKey does not
        // reinitialize.
        if(0 == mHandleCardFront) {
            mHandleCardFront = NativeCardFront.initCardFront(destFile.getAbsolutePath(), accessKey);
        }
        return 0 != mHandleCardFront ? 0 : -1;
    }

    /**
     * Acts on the handle stored in this object. Returns -1 when there is no handle or when the
     * native uninit reports failure.
     */
    public int destroyCardHandle(long cfHandle) {
        mapDetect = null;
        if(0 != mHandleCardFront) {
            boolean bRst = NativeCardFront.unInitCardFront(mHandleCardFront);
            mHandleCardFront = 0;
            return bRst ? 0 : -1;
        }
        return -1;
    }

    /**
     * Returns the native card_align_ret, -1 if that key is absent, or -4 when the native call
     * gives a null or empty map. cardInfo is only filled in the non-empty case, with 0 for any
     * missing edge key.
     */
    public int detectCardEdges(int cfHandle, byte[] imageData, int frameWidth, int cardWidth, int cardHeight, int cardDistract,
                                    int outWidth, int outHeight, int screenRotateAngle, BankCardInfo cardInfo, int saveCardImage) {
        mapDetect = NativeCardFront.detectBankCard(mHandleCardFront, imageData, frameWidth, cardWidth, cardHeight, cardDistract, outWidth, outHeight, screenRotateAngle, saveCardImage);
        if (null != mapDetect && mapDetect.size() > 0) {
            int cardLeft = Utils.getIntVal(mapDetect.get("card_left_found"), 0);
            int cardRight = Utils.getIntVal(mapDetect.get("card_right_found"), 0);
            int cardTop = Utils.getIntVal(mapDetect.get("card_top_found"), 0);
            int cardBottom = Utils.getIntVal(mapDetect.get("card_bottom_found"), 0);
            cardInfo.setLeft(cardLeft);
            cardInfo.setTop(cardTop);
            cardInfo.setRight(cardRight);
            cardInfo.setBottom(cardBottom);
            return Utils.getIntVal(mapDetect.get("card_align_ret"), -1);
        }
        return -4;
    }

    /**
     * Returns 0 before any detection and after destroy.
     */
    public int getAlignImageWidth(int cfHandle) {
        if (null != this.mapDetect) {
            return Utils.getIntVal(this.mapDetect.get("card_width"), 0);
        }
        return 0;
    }

    public int getAlignImageHeight(int cfHandle) {
        if (null != this.mapDetect) {
            return Utils.getIntVal(this.mapDetect.get("card_height"), 0);
        }
        return 0;
    }

    /**
     * Returns a pair only when card_detect_ret is 0. The quality score defaults to 0.0f, and the
     * image bytes are null if card_data is absent.
     */
    public Pair<Float, byte[]> getAlignCardImage() {
        if (null != this.mapDetect && Utils.getIntVal(this.mapDetect.get("card_detect_ret"), -1) == 0) {
                float scoreQua = Utils.getFloatVal(this.mapDetect.get("quality_score"), 0.0f);
                byte[] alignImg = (byte[]) this.mapDetect.get("card_data");
                return Pair.create(scoreQua, alignImg);
        }
        return null;
    }

    public String getCardFrontVersion() {
        return NativeCardFront.getCardFrontVersion();
    }
}
