package com.valrivo.menuclose;

public final class R {
    private R() {}

    public static final class drawable {
        public static int dra_boton = 2131165364;
        public static int dra_mc_barra_b = 2131165368;
        public static int dra_mc_barra_t = 2131165369;
        public static int dra_mc_bg = 2131165370;
        public static int dra_mc_boton = 2131165371;
        public static int dra_mc_txt = 2131165372;
        public static int dra_popup = 2131165374;

        private drawable() {}
    }

    public static final class layout {
        public static int mc_popup = 2131427407;

        private layout() {}
    }

    public static final class id {
        public static int mcp_bottom = 2131231041;
        public static int mcp_btn_no = 2131231042;
        public static int mcp_btn_yes = 2131231043;
        public static int mcp_list_view = 2131231044;
        public static int mcp_msg = 2131231045;
        public static int mcp_root = 2131231046;
        public static int tv_title = 2131231292;

        private id() {}
    }

    public static final class string {
        public static int context_closeApp = 2131689564;
        public static int more_app = 2131689645;
        public static int no = 2131689712;
        public static int yes = 2131689785;

        private string() {}
    }

    public static final class style {
        public static int mc_boton = 2131756144;
        public static int mc_texto = 2131756145;

        private style() {}
    }
}
