package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's ColorPickerDialog (not in the first commit); called members only.
// Used by AdModel.
public class ColorPickerDialog {
    public int getIconHeight() { return 0; }
    public int getIconWidth() { return 0; }
    public int getImageHeight() { return 0; }
    public int getImageWidth() { return 0; }
    public String getSizeLabel() { return null; }
    public int getSizeMode() { return 0; }
}
