package unnamed;

/****************************************************************************
 * Class ViewException defines the exceptions specific to the NetKingView objects.
 * ViewException オブジェクトは, NetKingView オブジェクトに対応する例外を
 * 定義します.
 */
public class ViewException extends Exception
{
    public String message;
    /**
     * Constructor
     */
    public ViewException()
    {
        message = new String("NetKingView Error occured:");
    }

    /**
     * Constructor
     */
    public ViewException(String str)
    {
        this.message = str;
    }

    /**
     * Append an error message.
     * エラーメッセージを追加します
     */
    public void appendMessage(String errmsg)
    {
        // Appends with no separator and prints the whole accumulated message to standard output on
        // every call. A null message is printed as "null" followed by the new text.
        this.message += errmsg;
        System.out.println(message);
    }
};
