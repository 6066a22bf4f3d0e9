/*
 * Supplies fixed app settings: a share link, the playlist address, the on-air poll interval and
 * user-facing messages shown when a channel lacks contact data or news.
 */
package hu.brilador.radio.util;

public class HelperData {
    public String getShareURL(){
        return "https://play.google.com/store/apps/details?id=com.ionicframework.rad144294";
    }

    /**
     * The system property "playlist.url" points the app at another playlist server.
     */
    public String getPlayListUrl(){
        // Read on each call, so a property set later takes effect on the next request; without it
        // the built-in default address is returned.
        return System.getProperty("playlist.url", "http://airplayer.example/list.php");
    }

    /**
     * Milliseconds between two polls of the on-air info.
     */
    public static long getPlayerInfoRefreshInterval(){
        return 5 * 1000;
    }

    public static String noPhoneNumberMsg(){
        return "Sajnos nincs telefonsz\u00e1m ehhez a r\u00e1di\u00f3hoz :(";
    }

    public static String noEmailAddressMsg(){
        return "Sajnos nincs e-mail c\u00edm ehhez a r\u00e1di\u00f3hoz :(";
    }

    public static String noWebAddressMsg(){
        return "Sajnos nincs webc\u00edm ehhez a r\u00e1di\u00f3hoz :(";
    }

    public static String noNewsMsg(){
        return "Sajnos nincsenek h\u00edrek ehhez a r\u00e1di\u00f3hoz :(";
    }
}
