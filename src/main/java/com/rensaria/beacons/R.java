package com.rensaria.beacons;

public final class R {
    public static final class array {
        public static final int array_name=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int gris=0x7f070000;
        public static final int rojoRensaria=0x7f070001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int barra_superior=0x7f020000;
        public static final int bienvenida_tienda=0x7f020001;
        public static final int boton_enviar=0x7f020002;
        public static final int boton_recibir_info=0x7f020003;
        public static final int boton_redondeado=0x7f020004;
        public static final int estimote_icon=0x7f020005;
        public static final int estimote_icon_detected=0x7f020006;
        public static final int estimote_icon_not_configured=0x7f020007;
        public static final int explicacion=0x7f020008;
        public static final int fondo_dialogo=0x7f020009;
        public static final int fondo_pantalla=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int ico_list=0x7f02000c;
        public static final int linea_deco=0x7f02000d;
        public static final int pause=0x7f02000e;
        public static final int replay=0x7f02000f;
        public static final int text__field_redondo=0x7f020010;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0a0010;
        public static final int action_calibration=0x7f0a002b;
        public static final int action_organitation=0x7f0a002a;
        public static final int action_settings=0x7f0a002d;
        public static final int activityBienvenidaTiendaLinearLayout=0x7f0a0000;
        public static final int activityCalibrationLinearLayout=0x7f0a0001;
        public static final int activityFichaTextView=0x7f0a0012;
        public static final int avisoBorradoText1=0x7f0a0021;
        public static final int beacon_detail_data=0x7f0a0007;
        public static final int beacon_detail_distance=0x7f0a000e;
        public static final int beacon_detail_last_detection=0x7f0a000f;
        public static final int beacon_detail_mac=0x7f0a000c;
        public static final int beacon_detail_major=0x7f0a000a;
        public static final int beacon_detail_minor=0x7f0a000b;
        public static final int beacon_detail_name=0x7f0a0008;
        public static final int beacon_detail_rssi=0x7f0a000d;
        public static final int beacon_detail_sensorId=0x7f0a0009;
        public static final int beacon_detail_thumbnail=0x7f0a0005;
        public static final int beacon_distance=0x7f0a0020;
        public static final int beacon_mac=0x7f0a001e;
        public static final int beacon_major=0x7f0a001c;
        public static final int beacon_minor=0x7f0a001d;
        public static final int beacon_name=0x7f0a0019;
        public static final int beacon_rssi=0x7f0a001f;
        public static final int beacon_sensorId=0x7f0a001a;
        public static final int beacon_thumbnail=0x7f0a0018;
        public static final int beacon_uuid=0x7f0a001b;
        public static final int beaconslist=0x7f0a0003;
        public static final int button1=0x7f0a0015;
        public static final int checkboxMagicSignage=0x7f0a0027;
        public static final int dialogOrganitationTitle=0x7f0a0023;
        public static final int dialogoAvisoAceptar=0x7f0a0022;
        public static final int editText2=0x7f0a0014;
        public static final int editTextOrganitation=0x7f0a0013;
        public static final int headerCalibration=0x7f0a0002;
        public static final int headerDetailCalibration=0x7f0a0004;
        public static final int imageView1=0x7f0a0017;
        public static final int list_image=0x7f0a0006;
        public static final int magicSignage=0x7f0a0026;
        public static final int ofertaImageView=0x7f0a0011;
        public static final int spinner=0x7f0a0029;
        public static final int status=0x7f0a0016;
        public static final int stopStartCalibration=0x7f0a002c;
        public static final int textSegmentation=0x7f0a0028;
        public static final int textView1=0x7f0a0025;
        public static final int textViewOrganitation=0x7f0a0024;
    }
    public static final class layout {
        public static final int activity_bienvenida_tienda=0x7f030000;
        public static final int activity_calibration=0x7f030001;
        public static final int activity_detail_calibration=0x7f030002;
        public static final int activity_ficha=0x7f030003;
        public static final int activity_monitoring_notify=0x7f030004;
        public static final int activity_oferta=0x7f030005;
        public static final int calibration_list_row=0x7f030006;
        public static final int dialogoavisoborrado=0x7f030007;
        public static final int dialogoorganitation=0x7f030008;
    }
    public static final class menu {
        public static final int bienvenida_tienda=0x7f090000;
        public static final int calibration=0x7f090001;
        public static final int ficha=0x7f090002;
        public static final int oferta=0x7f090003;
    }
    public static final class string {
        public static final int action_calibration=0x7f080000;
        public static final int action_monitoring=0x7f080001;
        public static final int action_organitation=0x7f080002;
        public static final int action_reset=0x7f080003;
        public static final int action_segmentation=0x7f080004;
        public static final int action_settings=0x7f080005;
        public static final int app_name=0x7f080006;
        public static final int hello_world=0x7f080007;
        public static final int pause_calibration=0x7f080008;
        public static final int start_calibration=0x7f080009;
        public static final int title_activity_bienvenida_tienda=0x7f08000a;
        public static final int title_activity_calibration=0x7f08000b;
        public static final int title_activity_detail_calibration=0x7f08000c;
        public static final int title_activity_ficha=0x7f08000d;
        public static final int title_activity_monitoring=0x7f08000e;
        public static final int title_activity_oferta=0x7f08000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040000;
        public static final int AppTheme=0x7f040001;
    }
}
