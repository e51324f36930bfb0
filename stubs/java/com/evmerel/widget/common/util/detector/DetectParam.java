package com.evmerel.widget.common.util.detector;

/**
 * Stand-in for the widget host SDK's performance-detector parameters, as DetectParamBuilder fills
 * them.
 */
public class DetectParam {
    String basePackage;
    int baseDetectorId;
    int versionCode;
    String versionName;
    int ffpmType;
    String ffpmAnimType;
    String ffpmViewDrawType;
    String ffpmMemoryType;
}
