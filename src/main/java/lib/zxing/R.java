package lib.zxing;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int zfvCoverColor = 2130970035;
        public static final int zfvErrorDrawable = 2130970036;
        public static final int zfvFlagAnimatorDuration = 2130970037;
        public static final int zfvFlagAnimatorRepeatMode = 2130970038;
        public static final int zfvMaxResultPointsNumber = 2130970039;
        public static final int zfvMode = 2130970040;
        public static final int zfvOpenDrawable = 2130970041;
        public static final int zfvResultPointsAnimatorDuration = 2130970042;
        public static final int zfvResultPointsColor = 2130970043;
        public static final int zfvResultPointsSize = 2130970044;
        public static final int zfvScanFlagDrawable = 2130970045;
        public static final int zfvScanRectDrawable = 2130970046;
        public static final int zfvShowResultPoints = 2130970047;
        public static final int zfvZxingScanView = 2130970048;
        public static final int zsvAmbientLight = 2130970049;
        public static final int zsvAudioAssetsFileName = 2130970050;
        public static final int zsvAudioRaw = 2130970051;
        public static final int zsvBarcode = 2130970052;
        public static final int zsvCameraId = 2130970053;
        public static final int zsvCharacterSet = 2130970054;
        public static final int zsvFeedback = 2130970055;
        public static final int zsvScanHeight = 2130970056;
        public static final int zsvScanWidth = 2130970057;
        public static final int zsvVibrateMilliseconds = 2130970058;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int ic_zxing_rect = 2131231977;
        public static final int ic_zxing_scan = 2131231978;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Restart = 2131296288;
        public static final int Reverse = 2131296289;
        public static final int audio_only = 2131296665;
        public static final int audio_vibrator = 2131296666;
        public static final int auto = 2131296669;
        public static final int close = 2131296943;
        public static final int error = 2131297134;
        public static final int match_parent = 2131298350;
        public static final int open = 2131298476;
        public static final int vibrator_only = 2131300410;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] ZxingForegroundView;
        public static final int[] ZxingScanView;
        public static final int ZxingForegroundView_zfvCoverColor = 0;
        public static final int ZxingForegroundView_zfvErrorDrawable = 1;
        public static final int ZxingForegroundView_zfvFlagAnimatorDuration = 2;
        public static final int ZxingForegroundView_zfvFlagAnimatorRepeatMode = 3;
        public static final int ZxingForegroundView_zfvMaxResultPointsNumber = 4;
        public static final int ZxingForegroundView_zfvMode = 5;
        public static final int ZxingForegroundView_zfvOpenDrawable = 6;
        public static final int ZxingForegroundView_zfvResultPointsAnimatorDuration = 7;
        public static final int ZxingForegroundView_zfvResultPointsColor = 8;
        public static final int ZxingForegroundView_zfvResultPointsSize = 9;
        public static final int ZxingForegroundView_zfvScanFlagDrawable = 10;
        public static final int ZxingForegroundView_zfvScanRectDrawable = 11;
        public static final int ZxingForegroundView_zfvShowResultPoints = 12;
        public static final int ZxingForegroundView_zfvZxingScanView = 13;
        public static final int ZxingScanView_zsvAmbientLight = 0;
        public static final int ZxingScanView_zsvAudioAssetsFileName = 1;
        public static final int ZxingScanView_zsvAudioRaw = 2;
        public static final int ZxingScanView_zsvBarcode = 3;
        public static final int ZxingScanView_zsvCameraId = 4;
        public static final int ZxingScanView_zsvCharacterSet = 5;
        public static final int ZxingScanView_zsvFeedback = 6;
        public static final int ZxingScanView_zsvScanHeight = 7;
        public static final int ZxingScanView_zsvScanWidth = 8;
        public static final int ZxingScanView_zsvVibrateMilliseconds = 9;

        private styleable() {
        }

        static {
            int[] iArr = {R.attr.zfvCoverColor, R.attr.zfvErrorDrawable, R.attr.zfvFlagAnimatorDuration, R.attr.zfvFlagAnimatorRepeatMode, R.attr.zfvMaxResultPointsNumber, R.attr.zfvMode, R.attr.zfvOpenDrawable, R.attr.zfvResultPointsAnimatorDuration, R.attr.zfvResultPointsColor, R.attr.zfvResultPointsSize, R.attr.zfvScanFlagDrawable, R.attr.zfvScanRectDrawable, R.attr.zfvShowResultPoints, R.attr.zfvZxingScanView};
            ZxingForegroundView = iArr;
            ZxingScanView = new int[]{R.attr.zsvAmbientLight, R.attr.zsvAudioAssetsFileName, R.attr.zsvAudioRaw, R.attr.zsvBarcode, R.attr.zsvCameraId, R.attr.zsvCharacterSet, R.attr.zsvFeedback, R.attr.zsvScanHeight, R.attr.zsvScanWidth, R.attr.zsvVibrateMilliseconds};
        }
    }
}
