package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's TouchEvent (not in the first commit): a click's touch coordinates, times and view frame.
public class TouchEvent {
    public final int downX;
    public final int downY;
    public final int upX;
    public final int upY;
    public final long downTime;
    public final long upTime;
    public final int viewLeft;
    public final int viewTop;
    public final int viewWidth;
    public final int viewHeight;

    private TouchEvent(TouchEventBuilder b) {
        this.downX = b.downX;
        this.downY = b.downY;
        this.upX = b.upX;
        this.upY = b.upY;
        this.downTime = b.downTime;
        this.upTime = b.upTime;
        this.viewLeft = b.viewLeft;
        this.viewTop = b.viewTop;
        this.viewWidth = b.viewWidth;
        this.viewHeight = b.viewHeight;
    }

    public static class TouchEventBuilder {
        private int downX;
        private int downY;
        private int upX;
        private int upY;
        private long downTime;
        private long upTime;
        private int viewLeft;
        private int viewTop;
        private int viewWidth;
        private int viewHeight;

        public TouchEventBuilder setDownX(int downX) {
            this.downX = downX;
            return this;
        }

        public TouchEventBuilder setDownY(int downY) {
            this.downY = downY;
            return this;
        }

        public TouchEventBuilder setUpX(int upX) {
            this.upX = upX;
            return this;
        }

        public TouchEventBuilder setUpY(int upY) {
            this.upY = upY;
            return this;
        }

        public TouchEventBuilder setDownTime(long downTime) {
            this.downTime = downTime;
            return this;
        }

        public TouchEventBuilder setUpTime(long upTime) {
            this.upTime = upTime;
            return this;
        }

        public TouchEventBuilder setViewLeft(int viewLeft) {
            this.viewLeft = viewLeft;
            return this;
        }

        public TouchEventBuilder setViewTop(int viewTop) {
            this.viewTop = viewTop;
            return this;
        }

        public TouchEventBuilder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public TouchEventBuilder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public TouchEvent build() {
            return new TouchEvent(this);
        }
    }
}
