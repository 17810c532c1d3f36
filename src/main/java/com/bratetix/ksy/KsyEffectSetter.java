/*
 * Offers setters for image effects, filters, makeup and face reshaping, plus two landmark hooks,
 * but every method body is empty. No argument is read, stored or validated, and the class holds no
 * fields, so calls have no effect and may come in any order.
 */
package com.bratetix.ksy;

public class KsyEffectSetter {

    /**
     * The progress and max pairs taken here and by setBeautyProgress and setRedProgress are never
     * divided, so a max of zero raises no error.
     */
    public void setSharpnessProgress(int progress,int max){

    }

    public void setSaturationProgress(int progress,int max){

    }

    public void setExposureProgress(int progress,int max){

    }

    public void setVignetteProgress(int progress,int max){

    }

    public void setFilterByName(String filterName) {

    }

    public void setDensity(String name, double density) {

    }

    /**
     * The colors array is not read, so null or an array of any length is accepted without error;
     * setColorRgb treats its array the same way.
     */
    public void setGradientColors(String name, double[] colors) {

    }

    public void setColorRgb(double[] rgb) {
    }

    public void setBundlePath(String bundlePath) {

    }

    public void setStyle(int style) {
    }

    public void setRunning(boolean run) {

    }

    /**
     * No file is opened, so a missing or null sticker path fails silently.
     */
    public void setStickerPath(String filePath) {

    }

    public void setVideoTime(long time) {

    }

    /**
     * Neither this method nor detectLandmarks writes into landmark or reads the byte buffer, so a
     * caller that reads points back gets the array exactly as it passed it in.
     */
    public void updateLandmarks(int tempWidth, int tempHeight, byte[] temp, float[] landmark) {

    }

    public void detectLandmarks(int inputWidth, int inputHeight, byte[] input, float[] landmark) {

    }

    public void setBeautyEnabled(boolean isOn) {

    }

    public void setFilterName(String filterName) {

    }

    public void setMakeupName(String name) {

    }

    public void setBlurLevel(float level) {

    }


    public void setColorLevel(float level) {

    }


    public void setRedLevel(float level) {

    }

    public void setEyeBrightIntensity(float intensity) {

    }


    public void setToothWhitenEnabled(float isOpen) {

    }

    public void setFaceShapeType(float type) {

    }


    public void setFaceShapeIndex(int faceShape) {

    }

    public void setFaceLiftIntensity(float intensity) {

    }

    public void setEyeEnlargeLevel(float level) {

    }

    public void setCheekThinLevel(float level) {

    }

    public void setChinLevel(float level) {

    }

    public void setForeheadLevel(float level) {

    }

    public void setNoseLevel(float level) {

    }

    public void setMouthLevel(float level) {

    }

    public void setSkinDetectEnabled(float isOpen) {

    }

    public void setSkinSmoothLevel(float level) {

    }

    public void setSkinWhitenLevel(float level) {

    }

    /**
     * The corner values are not checked, so a start that is greater than its end is accepted.
     */
    public void setCropRegion(float startX, float startY, float endX,
                              float endY) {

    }

    public void setEyelashLevel(float level) {

    }

    /**
     * Type, index and strength are ignored, and no lookup takes place, so an out-of-range index
     * raises no exception; setFilterStrength behaves the same.
     */
    public void setMakeupStrength(int type, int index, float strength) {

    }

    public void setFilterStrength(int index, float strength) {

    }

    public void setEyeShadowLevel(float level) {

    }


    public void setMosaicLevel(float intensity) {

    }

    public void setGrindValue(float value) {

    }

    public void setRuddyValue(float value) {

    }

    public void setWhitenValue(float value) {

    }

    public void setLipLevel(float level) {

    }

    public void setBlushLevel(float level) {

    }

    public void setCheekboneLevel(float intensity) {

    }

    public void setCheekSmallLevel(float level) {

    }

    public void setNoseWingLevel(float level) {

    }

    public void setHairLevel(float level) {

    }

    public void setEyeCornerLevel(float level) {

    }

    public void setEyeDistanceLevel(float level) {

    }

    public void setFaceLengthLevel(float intensity) {

    }

    public void setFaceWidthLevel(float level) {

    }

    public void setJawLineLevel(float intensity) {

    }

    public void setLipThicknessLevel(float intensity) {

    }

    public void setCanthusLevel(float level) {

    }

    public void setLongNoseLevel(float intensity) {

    }

    public void setPouchLevel(float level) {

    }

    public void setPhiltrumLevel(float intensity) {

    }

    public void setNasolabialLevel(float level) {

    }

    public void setMicroSmileLevel(float intensity) {

    }

    public void setEyeRotateLevel(float level) {

    }

    public void setEyeSpaceLevel(float intensity) {

    }

    public void setCheekVLevel(float intensity) {

    }

    public void setEyeCircleLevel(float level) {

    }

    public void setJawLevel(float intensity) {

    }

    public void setTeethLevel(float intensity) {

    }

    public void setSmileLevel(float intensity) {

    }

    public void setBrightLevel(float intensity) {

    }

    public void setContrastLevel(float intensity) {

    }

    public void setGlowLevel(float intensity) {

    }

    public void setTintLevel(float level) {

    }

    public void setGrainLevel(float strength) {

    }

    public void setVignetteStrength(float strength) {

    }

    public void setBeautyProgress(int progress, int max) {

    }

    public void setRedProgress(int progress, int max) {

    }

    public void setFilterIndex(int level) {

    }

    public void setFaceShape(float faceShape) {

    }

    public void setProgress(float progress) {

    }

    /**
     * Takes an int, unlike most setters here, which take a float, and ignores it.
     */
    public void setAllBlurEnabled(int isAll) {
    }

    /**
     * The class has no getters and no fields, so no value passed to any setter can be read back.
     */
    public void setBeautyType(float level) {
    }
}
