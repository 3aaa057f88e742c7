/*
 * Maps integer message keys to fixed English interface strings and returns them by key. Each
 * public static int names one key, and MESSAGES pairs every key with its text. getMessage builds
 * messageCache from MESSAGES on its first call and afterwards answers only from that cache. A key
 * with no entry yields null. The order of entries in MESSAGES does not affect lookup, because the
 * cache is keyed by number.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Contains all the client message definitions.
 *
 */
public class MessageTable {

    //  messages
    public static int WARNING_TITLE = 1;
    /**
     * The keys run from 1 to 90 without gaps, and each appears exactly once in MESSAGES, so every
     * declared key resolves to a string. A new message needs a new number here and a matching
     * MessageEntry below. Reusing a number makes the later array entry replace the earlier one in
     * the cache.
     */
    public static int ASTERISK = 2;
    public static int FILE_READ_ERROR = 3;
    /**
     * This key's entry sits near the end of MESSAGES, out of numeric order; lookup is unaffected
     * because it goes through the hash table.
     */
    public static int LABEL_PREFIX = 4;
    /**
     * These fields are not final, and MESSAGES copies their values when it is built during class
     * initialization. A value assigned to one later no longer matches the key stored in the table,
     * so getMessage with the new value returns null.
     */
    public static int CONNECTING_MESSAGE = 5;
    public static int CHANGE_PASSWORD = 6;
    public static int OLD_PASSWORD = 7;
    public static int NEW_PASSWORD = 8;
    public static int CHECK_PASSWORD = 9;
    /**
     * Java initializes static fields in textual order, so these declarations must stay above
     * MESSAGES. If they were moved below it, every MessageEntry would be built with key 0.
     */
    public static int INPUT_NEW_PARAMETER = 10;
    public static int START_TIME_LABEL = 11;
    public static int YEAR = 12;
    public static int MONTH = 13;
    public static int DAY = 14;
    public static int HOUR = 15;
    public static int MINUTE = 16;
    public static int SECOND = 17;
    public static int TIME_LENGTH_LABEL = 18;
    public static int START_VALUE_LABEL = 19;
    public static int VALUE_AXIS_LENGTH_LABEL = 20;
    public static int SEPARATOR_LINE = 21;
    public static int LOGON = 22;
    public static int USERNAME_LABEL = 23;
    public static int PASSWORD_LABEL = 24;
    public static int DATA_OUT_OF_RANGE = 25;
    public static int INVALID_DATA_INPUT = 26;
    public static int INPUT = 27;
    public static int CANCEL = 28;
    public static int OK = 29;
    public static int MAX_VALUE_LABEL = 30;
    public static int MIN_VALUE_LABEL = 31;
    public static int MAX_CONNECTIONS_REACHED = 32;
    public static int CONNECTION_REFUSED = 33;
    public static int CONNECTION_ERROR = 34;
    public static int DEMO_TIMEOUT = 35;
    public static int SERVER_CLOSED = 36;
    public static int CONNECTION_LOST = 37;
    public static int HOST_NAME_LABEL = 38;
    public static int CONNECT_RETRY_FAILED = 39;
    /**
     * Its text ends with an opening quote, and keys 41 and 42 begin with the matching closing
     * quote, so these texts read as a pair around a name placed between them.
     */
    public static int PAGE_LABEL = 40;
    public static int PAGE_NOT_DOWNLOADED = 41;
    public static int PAGE_NOT_FOUND = 42;
    /**
     * The value is a font family name rather than a message sentence.
     */
    public static int FONT_NAME = 43;
    public static int PAGE_OPEN_FAILED = 44;
    public static int DOWNLOADING_PICTURE = 45;
    /**
     * The text starts with a full-width comma, as does STATUS_LABEL (86), so both read as suffixes
     * appended to another string rather than standalone messages.
     */
    public static int PLEASE_WAIT_SUFFIX = 46;
    public static int PICTURE_OPEN_FAILED = 47;
    public static int USER_LOGON = 48;
    public static int USER_LOGOFF = 49;
    public static int NONE = 50;
    public static int LOGOFF = 51;
    public static int PASSWORD_ERROR = 52;
    public static int LOGON_AGAIN = 53;
    public static int CONNECT = 54;
    public static int DISCONNECT = 55;
    public static int SELECT_WINDOW = 56;
    public static int PICTURE_WINDOW = 57;
    public static int INFO_WINDOW = 58;
    public static int HOME_PAGE_LINK = 59;
    public static int ONLINE_LINK = 60;
    public static int FAQ_LINK = 61;
    public static int DOWNLOAD_LINK = 62;
    public static int SUPPORT_LINK = 63;
    public static int ABOUT_ELLIPSIS = 64;
    public static int LOADING_PICTURE_INFO = 65;
    public static int OPERATION_MENU = 66;
    public static int WINDOW_MENU = 67;
    public static int HELP_MENU = 68;
    public static int CLOSE_PICTURE = 69;
    public static int SHOW_PICTURE = 70;
    public static int DISCONNECT_SERVER = 71;
    public static int ABOUT = 72;
    public static int PICTURE_LINK_PROMPT = 73;
    public static int PROGRESS_LABEL = 74;
    public static int EMPTY_USERNAME = 75;
    public static int ORIGINAL_PASSWORD_PROMPT = 76;
    public static int NEW_PASSWORD_PROMPT = 77;
    public static int PASSWORD_MISMATCH = 78;
    public static int COMPANY_NAME = 79;
    public static int COPYRIGHT_NOTICE = 80;
    public static int WEB_TITLE = 81;
    public static int CLOSE = 82;
    public static int STATUS_NOT_CONNECTED = 83;
    public static int NOT_CONNECTED_PROMPT = 84;
    public static int CONNECTING_TO_SERVER = 85;
    public static int STATUS_LABEL = 86;
    public static int SERVER_REFUSED_CONNECTION = 87;
    public static int USER_PRIORITY_NOT_CONFIGURED = 88;
    public static int SELECT_ALARM_GROUP = 89;
    /**
     * This is the highest key, so the next new message would take 91. Keys are unrelated to array
     * positions: MESSAGES[0] holds key 1, and LABEL_PREFIX is second to last.
     */
    public static int ACTIVE_STATE_TEXT = 90;

    /**
     * The message table.
     */
    public final static MessageEntry[] MESSAGES = {
        //  warning title
        new MessageEntry(WARNING_TITLE, "Warning!"),
        new MessageEntry(ASTERISK, "*"),
        new MessageEntry(FILE_READ_ERROR, "Long_distance file reading error,maybe file lost or format error."),
        new MessageEntry(CONNECTING_MESSAGE, "Trying to connect to server,please wait..."),
        new MessageEntry(CHANGE_PASSWORD, "change password"),
        new MessageEntry(OLD_PASSWORD, "Old password"),
        new MessageEntry(NEW_PASSWORD, "New password"),
        new MessageEntry(CHECK_PASSWORD, "Check password:"),
        new MessageEntry(INPUT_NEW_PARAMETER, "Input new parameter"),
        new MessageEntry(START_TIME_LABEL, "start time:"),
        new MessageEntry(YEAR, "Year"),
        new MessageEntry(MONTH, "Month"),
        new MessageEntry(DAY, "Day"),
        new MessageEntry(HOUR, "Hour"),
        new MessageEntry(MINUTE, "Minute"),
        new MessageEntry(SECOND, "Second"),
        new MessageEntry(TIME_LENGTH_LABEL, "Length of time:"),
        new MessageEntry(START_VALUE_LABEL, "Start value:"),
        new MessageEntry(VALUE_AXIS_LENGTH_LABEL, "length of value axis:"),
        new MessageEntry(SEPARATOR_LINE, "------------------------------------------------------------"),
        new MessageEntry(LOGON, "Logon"),
        new MessageEntry(USERNAME_LABEL, "Username:"),
        new MessageEntry(PASSWORD_LABEL, "Password:"),
        new MessageEntry(DATA_OUT_OF_RANGE, "Data exceed range"),
        new MessageEntry(INVALID_DATA_INPUT, "Invalidation data input "),
        new MessageEntry(INPUT, "Input"),
        new MessageEntry(CANCEL, "Cancel"),
        new MessageEntry(OK, "OK"),
        new MessageEntry(MAX_VALUE_LABEL, "Max value:"),
        new MessageEntry(MIN_VALUE_LABEL, "Min value:"),
        new MessageEntry(MAX_CONNECTIONS_REACHED, "Server aleady reach its allowed maximal user connection."),
        new MessageEntry(CONNECTION_REFUSED, "Can not receive new connection."),
        new MessageEntry(CONNECTION_ERROR, "Connection error!"),
        new MessageEntry(DEMO_TIMEOUT, "Demo Time out,program exit!"),
        new MessageEntry(SERVER_CLOSED, "Server already closed,program exit!"),
        new MessageEntry(CONNECTION_LOST, "The connection to server has been lost,maybe host computer closed,please check!"),
        new MessageEntry(HOST_NAME_LABEL, "Host computer name:"),
        new MessageEntry(CONNECT_RETRY_FAILED, "Try many times to connect to host computer but failed,maybe host computer closed,please check!"),
        new MessageEntry(PAGE_LABEL, "Page:“"),
        new MessageEntry(PAGE_NOT_DOWNLOADED, "”Not be downloaded,can't print."),
        new MessageEntry(PAGE_NOT_FOUND, "”Inexist,can't print!"),
        new MessageEntry(FONT_NAME, "Arial"),
        new MessageEntry(PAGE_OPEN_FAILED, "Can't open page ,the page you desired not issued or inexist :"),
        new MessageEntry(DOWNLOADING_PICTURE, "Downloading picture file:"),
        new MessageEntry(PLEASE_WAIT_SUFFIX, "，please wait..."),
        new MessageEntry(PICTURE_OPEN_FAILED, "Fail to open picture,maybe network problem or wrong data format!"),
        new MessageEntry(USER_LOGON, "User logon"),
        new MessageEntry(USER_LOGOFF, "User logoff"),
        new MessageEntry(NONE, "None"),
        new MessageEntry(LOGOFF, "Logoff "),
        new MessageEntry(PASSWORD_ERROR, "Password error or inexistent user name!please retry"),
        new MessageEntry(LOGON_AGAIN, "logon again"),
        new MessageEntry(CONNECT, "Connect"),
        new MessageEntry(DISCONNECT, "Disconnect"),
        new MessageEntry(SELECT_WINDOW, "Select window"),
        new MessageEntry(PICTURE_WINDOW, "Picture window "),
        new MessageEntry(INFO_WINDOW, "Infomation window"),
        new MessageEntry(HOME_PAGE_LINK, "Plantview home page"),
        new MessageEntry(ONLINE_LINK, "Plantview online"),
        new MessageEntry(FAQ_LINK, "NetPlantview FAQ"),
        new MessageEntry(DOWNLOAD_LINK, "Plantview software download"),
        new MessageEntry(SUPPORT_LINK, "Plantview technique support"),
        new MessageEntry(ABOUT_ELLIPSIS, "About..."),
        new MessageEntry(LOADING_PICTURE_INFO, "Loading picture information..."),
        new MessageEntry(OPERATION_MENU, "Operation"),
        new MessageEntry(WINDOW_MENU, "Window"),
        new MessageEntry(HELP_MENU, "Help"),
        new MessageEntry(CLOSE_PICTURE, "Close picture"),
        new MessageEntry(SHOW_PICTURE, "Show picture"),
        new MessageEntry(DISCONNECT_SERVER, "Disconnect to server"),
        new MessageEntry(ABOUT, "About"),
        new MessageEntry(PICTURE_LINK_PROMPT, "Please click picture link below to enter picture"),
        new MessageEntry(PROGRESS_LABEL, "Progress:"),
        new MessageEntry(EMPTY_USERNAME, "User name can't be empty,please input!"),
        new MessageEntry(ORIGINAL_PASSWORD_PROMPT, "Please input original password!"),
        new MessageEntry(NEW_PASSWORD_PROMPT, "Please input new password!"),
        new MessageEntry(PASSWORD_MISMATCH, "Different password input,please check!"),
        new MessageEntry(COMPANY_NAME, "Northwind Controls Ltd"),
        new MessageEntry(COPYRIGHT_NOTICE, "Copyright 1995-2002 Copyright reserved(R)"),
        new MessageEntry(WEB_TITLE, "－－“Plantview”Web 6.5"),
        new MessageEntry(CLOSE, "Close"),
        new MessageEntry(STATUS_NOT_CONNECTED, "User:none.Status:Not connected server. please click connection button!"),
        new MessageEntry(NOT_CONNECTED_PROMPT, "Not connect to server ,please click connection button"),
        new MessageEntry(CONNECTING_TO_SERVER, "Connecting to server"),
        new MessageEntry(STATUS_LABEL, "，Status:"),
        new MessageEntry(SERVER_REFUSED_CONNECTION, "Server rufused connection,maybe have no web encryptdog or too many connection.  "),
        new MessageEntry(USER_PRIORITY_NOT_CONFIGURED, "You not configured  user priority."),
        new MessageEntry(SELECT_ALARM_GROUP, "Select Alarm Group"),
        new MessageEntry(LABEL_PREFIX, "User:"),
        new MessageEntry(ACTIVE_STATE_TEXT, "Connected to server")
    };

    /**
     * Null until the first getMessage call. The field is public and not final, so setting it back
     * to null makes the next call rebuild it from MESSAGES. Until then, texts changed in MESSAGES
     * after the build are not seen, because the cache holds the old strings.
     */
    public static Hashtable messageCache = null;

    /**
     * Gets the message corresponding to the given message key.
     *
     * @param key
     *            the key of the message.
     * @return the message, if the key is valid, otherwise the return value is
     *         <code>null</code>.
     */
    public static String getMessage(int key) {
        // The cache is built lazily on first use; later calls skip straight to the lookup.
        if (messageCache == null) {
            // The initial capacity is the number of entries, 90 here.
            messageCache = new Hashtable(MESSAGES.length);
            for (int index = 0; index < MESSAGES.length; index++) {
                // Keys are boxed as Integer. A later entry with the same key overwrites an earlier
                // one, and a null text would make Hashtable.put throw NullPointerException.
                messageCache.put(new Integer(MESSAGES[index].key),
                        MESSAGES[index].text);
            }
        }
        // A freshly boxed Integer still finds its entry, because Integer compares and hashes by
        // value. An unknown key such as 0 or 91 gets null from the table, and casting null to
        // String returns null.
        return (String) messageCache.get(new Integer(key));
    }
}
