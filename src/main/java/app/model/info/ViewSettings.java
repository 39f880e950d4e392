/*
 * Holds display options as public fields behind the ConfigInfo interface.
 * ItemRecord.toViewSettings fills them from an item, and the ItemRecord task constructor reads
 * them back, storing darkMode in starred and textSize in index, for example.
 */
package app.model.info;

import model.ConfigInfo;

public class ViewSettings implements ConfigInfo {

    public int textSize;
    public int lineSpacing;
    public boolean darkMode;
    public boolean nightMode;
    /**
     * The four show flags default to true, so a new instance shows every part until a setter or
     * ItemRecord changes them.
     */
    public boolean showHeader = true;
    public boolean showFooter = true;
    public boolean showTitle = true;
    public boolean showPageNumber = true;

    @Override public int getTextSize() { return textSize; }
    @Override public int getLineSpacing() { return lineSpacing; }
    @Override public boolean isDarkMode() { return darkMode; }
    @Override public boolean isNightMode() { return nightMode; }
    @Override public boolean isShowHeader() { return showHeader; }
    @Override public boolean isShowFooter() { return showFooter; }
    @Override public boolean isShowTitle() { return showTitle; }
    @Override public boolean isShowPageNumber() { return showPageNumber; }
    /**
     * Always false, and nothing here stores a lock flag, so the collapsed value that ItemRecord
     * copies from this is false.
     */
    @Override public boolean isLocked() { return false; }

    @Override public void setLineSpacing(int spacing) { this.lineSpacing = spacing; }
    @Override public void setTextSize(int size) { this.textSize = size; }
    @Override public void setShowFooter(boolean show) { this.showFooter = show; }

    public final static class SettingsHolder {
        public ViewSettings settings = new ViewSettings();
    }
}
