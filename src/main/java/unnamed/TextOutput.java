package unnamed;

/**
 * Text output link (CLiTextOutput): the label shows the string value of the expression.
 */
public class TextOutput extends ScriptElement
{
    public String text = "";

    public String getText()
    {
        return text;
    }

    public void update(Bounds bounds)
    {
        try
        {
            ScriptValue info = evaluate(getSteps());
            text = info.text != null ? info.text : "";
        }
        catch (Exception e)
        {
        }
    }
}
