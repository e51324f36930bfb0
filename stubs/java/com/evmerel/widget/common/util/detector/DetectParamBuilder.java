package com.evmerel.widget.common.util.detector;

/**
 * Stand-in for the widget host SDK's builder of performance-detector parameters.
 */
public class DetectParamBuilder {
    private final DetectParam param = new DetectParam();

    public DetectParamBuilder setBasePackage(String basePackage) {
        param.basePackage = basePackage;
        return this;
    }

    public DetectParamBuilder setBaseDetectorId(int id) {
        param.baseDetectorId = id;
        return this;
    }

    public DetectParamBuilder setVersionCode(int versionCode) {
        param.versionCode = versionCode;
        return this;
    }

    public DetectParamBuilder setVersionName(String versionName) {
        param.versionName = versionName;
        return this;
    }

    public DetectParamBuilder setFFPMType(int type) {
        param.ffpmType = type;
        return this;
    }

    public DetectParamBuilder setFFPMAnimType(String type) {
        param.ffpmAnimType = type;
        return this;
    }

    public DetectParamBuilder setFFPMViewDrawType(String type) {
        param.ffpmViewDrawType = type;
        return this;
    }

    public DetectParamBuilder setFFPMMemoryType(String type) {
        param.ffpmMemoryType = type;
        return this;
    }

    public DetectParam build() {
        return param;
    }
}
