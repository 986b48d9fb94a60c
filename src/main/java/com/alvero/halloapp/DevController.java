package com.alvero.halloapp;

/**
 * 该类只允许编写开关
 */
public class DevController {

    //使用正式接口地址
    private static final boolean urlProductionMode = true;

    //用于运行线上版本
    private static final boolean productionMode = true;

    //用于运行内测版本
    private static final boolean innerVersionMode = false;

    /**
     * The flags are compile-time constants. The URL methods below return the host that the
     * system property halloapp.*.url names, else the given host, whatever urlProductionMode holds.
     */
    public static boolean isUrlProductionMode(){
        return urlProductionMode;
    }

    public static boolean isProductionMode(){
        return productionMode;
    }

    public static boolean isInnerVersionMode(){
        return innerVersionMode;
    }

    public static String apiBaseUrl(){
        return System.getProperty("halloapp.api.url", "https://api.app.playhub.example/");
    }

    public static String termPageUrl(){
        return System.getProperty("halloapp.term.url", "https://www.playhub.example/termsService.html");
    }

    public static String privacyPageUrl(){
        return System.getProperty("halloapp.privacy.url", "https://www.playhub.example/privacyPolicy.html");
    }

    public static String apiWebSocketUrl(){
        return System.getProperty("halloapp.ws.url", "ws://match.app.playhub.example:8105");
    }

    /**
     * Only this endpoint uses wss. The other two sockets are plain ws on their own ports.
     */
    public static String apiStartWebSocketUrl(){
        return System.getProperty("halloapp.ws.start.url", "wss://match.app.playhub.example:8205");                   //开局
    }

    public static String apiReWebSocketUrl(){
        return System.getProperty("halloapp.ws.re.url", "ws://match.app.playhub.example:8106");                   //重连
    }

}
