package com.velvodor.fenster;

public final class R {
    public static final class styleable {
        public static final int[] FensterVideoView = {2130771971};
        public static final int FensterVideoView_scaleType = 0;
    }

    public static final class style {
        public static final int MediaButton = 2131296458;
        public static final int MediaButton_Next = 2131296459;
        public static final int MediaButton_Play = 2131296460;
        public static final int MediaButton_Previous = 2131296461;
        public static final int MediaText = 2131296462;
    }

    public static final class string {
        public static final int fen__app_name = 2131165326;
        public static final int fen__play_error_message = 2131165327;
        public static final int fen__play_progressive_error_message = 2131165328;
    }

    public static final class layout {
        public static final int fen__fragment_fenster_gesture = 2130968632;
        public static final int fen__fragment_fenster_video = 2130968633;
        public static final int fen__view_loading = 2130968634;
        public static final int fen__view_media_controller = 2130968635;
        public static final int fen__view_simple_media_controller = 2130968636;
    }

    public static final class id {
        public static final int bombillo = 2131624114;
        public static final int crop = 2131623951;
        public static final int fen__media_controller_bottom_area = 2131624109;
        public static final int fen__media_controller_brightness = 2131624115;
        public static final int fen__media_controller_controls = 2131624113;
        public static final int fen__media_controller_loading_view = 2131624105;
        public static final int fen__media_controller_next = 2131624118;
        public static final int fen__media_controller_pause = 2131624117;
        public static final int fen__media_controller_previous = 2131624116;
        public static final int fen__media_controller_progress = 2131624111;
        public static final int fen__media_controller_time = 2131624112;
        public static final int fen__media_controller_time_current = 2131624110;
        public static final int fen__media_controller_volume = 2131624119;
        public static final int fen__play_gesture_controller = 2131624099;
        public static final int fen__play_gesture_horizontal_seekbar = 2131624100;
        public static final int fen__play_gesture_vertical_seekbar = 2131624101;
        public static final int fen__play_video_controller = 2131624103;
        public static final int fen__play_video_loading = 2131624104;
        public static final int fen__play_video_texture = 2131624102;
        public static final int media_controller_bottom_root = 2131624108;
        public static final int media_controller_controls_root = 2131624122;
        public static final int media_controller_gestures_area = 2131624107;
        public static final int media_controller_root = 2131624106;
        public static final int media_controller_touch_root = 2131624121;
        public static final int musica = 2131624120;
        public static final int scaleToFit = 2131623952;
    }

    public static final class drawable {
        public static final int fen__ic_action_bulb = 2130837627;
        public static final int fen__ic_action_music_2 = 2130837628;
    }

    public static final class dimen {
        public static final int fen__media_controller_bottom_margin = 2131230837;
        public static final int fen__media_controller_button_height = 2131230838;
        public static final int fen__media_controller_button_width = 2131230839;
        public static final int fen__media_controller_seekbar_height = 2131230840;
        public static final int fen__media_controller_seekbar_width = 2131230841;
        public static final int fen__media_controller_text_size = 2131230842;
        public static final int fen__media_controller_top_margin = 2131230843;
        public static final int fen__padding_extra_large = 2131230844;
        public static final int fen__padding_medium = 2131230845;
        public static final int fen__padding_none = 2131230846;
        public static final int fen__padding_small = 2131230847;
    }

    public static final class color {
        public static final int fen__default_bg = 2131558471;
    }

    public static final class attr {
        public static final int scaleType = 2130771971;
    }
}
