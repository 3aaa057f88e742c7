/*
 * Runs the scripts' built-in functions for one evaluation state. dispatch first evaluates the
 * call's arguments through the script runner and then maps the id to a call on the runner, the
 * picture desktop, the host or the connection thread. The host's slot 43 supplies the runner, slot
 * 19 the desktop and slot 18 the connection. A numeric result comes back as a type 2 value and a
 * text result as type 1, and calls without a result return null. Id 25 skips the common argument
 * pass and moves the position itself.
 */
package unnamed;

/**
 * The built-in functions of the scripts (opcode 6, the function id in args[0]). A call's
 * arguments follow it between parentheses; on entry the state's position is at the first argument
 * and on return it is at the closing parenthesis. The ids are listed in the README.
 */
public class FunctionEvaluator
{
    /**
     * Used to reach the host and, in the trend dialog, to read and write variables.
     */
    public VariableDb store;
    /**
     * Shared with the caller, whose position advances here as arguments are consumed.
     */
    public EvalState state;

    public FunctionEvaluator(VariableDb store, EvalState state)
    {
        this.store = store;
        this.state = state;
    }

    /**
     * Looked up on every call rather than cached, so it follows whatever slot 43 holds at the
     * time.
     */
    private ScriptRunner runner()
    {
        return (ScriptRunner) store.getHost().getSlot(43);
    }

    private PictureDesktop screen()
    {
        return (PictureDesktop) store.getHost().getSlot(19);
    }

    /**
     * A punctuation token is an opcode 2 step whose flag holds the character.
     */
    private static boolean isToken(ScriptStep step, char c)
    {
        return step.opcode == 2 && step.flag == c;
    }

    /** Evaluates the arguments up to the closing parenthesis, where the position stays. */
    private ScriptValue[] arguments(ScriptStep[] steps)
    {
        java.util.ArrayList list = new java.util.ArrayList();
        // The loop also stops at an opcode 1 step, so an unclosed call ends there.
        while (!isToken(steps[state.position], ')') && steps[state.position].opcode != 1)
        {
            ScriptValue info = new ScriptValue();
            // The loop relies on readVariable moving the position past the argument it reads;
            // otherwise it would not end.
            runner().readVariable(state, info, steps);
            list.add(info);
            if (isToken(steps[state.position], ','))
            {
                state.position++;
            }
        }
        // A call without arguments yields an empty array, and a function that reads a[0] then
        // throws ArrayIndexOutOfBoundsException.
        return (ScriptValue[]) list.toArray(new ScriptValue[list.size()]);
    }

    private static ScriptValue number(double value)
    {
        ScriptValue info = new ScriptValue();
        info.type = 2;
        info.number = value;
        return info;
    }

    private static ScriptValue text(String value)
    {
        ScriptValue info = new ScriptValue();
        info.type = 1;
        info.text = value;
        return info;
    }

    /**
     * Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    private static int i(ScriptValue[] a, int k)
    {
        return (int) Math.round(a[k].number);
    }

    /**
     * Narrows after rounding, so 40000.0 becomes -25536 as a short.
     */
    private static short s(ScriptValue[] a, int k)
    {
        return (short) i(a, k);
    }

    private static float f(ScriptValue[] a, int k)
    {
        return (float) a[k].number;
    }

    public ScriptValue dispatch(int id, ScriptStep[] steps)
    {
        // Handled before the argument pass because its first argument is a sheet reference, not a
        // value.
        if (id == 25)
        {
            return sheetCell(steps);
        }
        // All arguments are evaluated before the switch, even for ids it ignores, so the position
        // ends at the closing parenthesis in those cases too.
        ScriptValue[] a = arguments(steps);
        ScriptRunner runner = runner();
        AppContext host = store.getHost();
        switch (id)
        {
            // The desktop's boolean results are turned into 1 or 0.
            case 1: return number(screen().openPicture(a[0].text) ? 1 : 0);
            case 2: return number(screen().closePicture(a[0].text) ? 1 : 0);
            case 3:
                screen().printPicture(a[0].text, i(a, 1), i(a, 2), i(a, 3), i(a, 4), i(a, 5));
                return null;
            case 4: return number(runner.getNumber(s(a, 0), i(a, 1), a[2].text));
            case 5: return number(runner.getScaled(s(a, 0), f(a, 1), i(a, 2), a[3].text));
            case 6:
                runner.setInteger(s(a, 0), i(a, 1));
                return null;
            case 7: return number(runner.getInterpolated(s(a, 0), f(a, 1), f(a, 2), i(a, 3), a[4].text));
            case 8:
                runner.setFlag(s(a, 0), i(a, 1));
                return null;
            case 9:
                runner.setLevel(s(a, 0), i(a, 1));
                return null;
            case 10:
                runner.waitAndSetText(s(a, 0), i(a, 1), a[2].text);
                return null;
            case 11:
                runner.resetItem(s(a, 0));
                return null;
            case 12:
                runner.setRange(s(a, 0), f(a, 1), f(a, 2), a[3].text);
                return null;
            case 13:
                runner.setText(s(a, 0), a[1].text);
                return null;
            case 14:
                trendSettings(runner.findEntry(s(a, 0)));
                return null;
            case 15:
                // Sends the history query built from seven arguments, and the script gets no value
                // back.
                ConnectionThread link = (ConnectionThread) host.getSlot(18);
                link.sendReportHisQueryData(i(a, 0), i(a, 1), a[2].text, a[3].text, i(a, 4), i(a, 5), a[6].text);
                return null;
            case 16: return text(runner.formatTime(i(a, 0), i(a, 1), i(a, 2)));
            case 17: return text(runner.formatDate(i(a, 0), i(a, 1), i(a, 2)));
            case 18: return number(runner.dateToSeconds(i(a, 0), i(a, 1), i(a, 2), i(a, 3), i(a, 4), i(a, 5)));
            case 19: return text(runner.formatNumber(a[0].number, i(a, 1), i(a, 2), i(a, 3)));
            case 20: return number(logon() ? 1 : 0);
            case 21: return number(host.playSound() ? 1 : 0);
            case 22:
                host.loopEnabled = true;
                host.startLoop();
                return null;
            case 23:
                host.stopSound();
                return null;
            case 24:
                // Any non-zero number enables the sound, and zero disables it.
                host.setSoundEnabled(a[0].number != 0);
                return null;
            // An unknown id still consumes its arguments and returns null.
            default:
                return null;
        }
    }

    /** SheetCell(sheet, row, col): the sheet is a sheet reference token; text or number by type. */
    private ScriptValue sheetCell(ScriptStep[] steps)
    {
        // Remembers where the sheet token is, so that loadIndexedValue can start there.
        int sheet = state.position;
        // Skips the sheet token and the step after it, so that argument evaluation starts at the
        // row.
        state.position++;
        state.position++;
        ScriptValue[] a = arguments(steps);
        int end = state.position;
        // loadIndexedValue reads from the sheet token, so the position goes back there and is then
        // set to the closing parenthesis.
        state.position = sheet;
        ScriptValue info = new ScriptValue();
        // A sheet token whose text is "text" gives a text result; any other text, or none, gives a
        // number.
        info.type = steps[sheet].text != null && steps[sheet].text.equals("text") ? 1 : 2;
        // The row and column are the first two arguments after the sheet, rounded.
        runner().loadIndexedValue(state, info, steps, i(a, 0), i(a, 1));
        state.position = end;
        return info;
    }

    /** The logon dialog; OK sends the user and password over the socket, answered by 517. */
    private boolean logon()
    {
        PictureDesktop screen = screen();
        screen.ensurePasswordDialog();
        PasswordDialog dialog = screen.passwordDialog;
        // The password is cleared before the dialog is shown, so an earlier entry is not reused.
        dialog.clearPassword();
        dialog.applyDefaultButton();
        // Any result other than 1 counts as a cancel, and nothing is sent.
        if (dialog.showAndGetResult() != 1)
        {
            return false;
        }
        ((ConnectionThread) store.getHost().getSlot(18)).sendLogin(dialog.getUserName(), dialog.getPassword());
        return true;
    }

    /** The trend settings dialog: start, length and value axis of a history trend. */
    private void trendSettings(TrendChart chart)
    {
        if (chart == null)
        {
            return;
        }
        PictureDesktop screen = screen();
        screen.ensureSettingsDialog();
        SettingsDialog dialog = screen.settingsDialog;
        // startTime is in seconds, and the long literal keeps the product in milliseconds from
        // overflowing int.
        DateTime start = new DateTime(chart.startTime * 1000L);
        // getYear counts from 1900 and getMonth from 0, so both are shifted for display and
        // shifted back before dateToSeconds.
        dialog.setStartYear(String.valueOf(start.getYear() + 1900));
        dialog.setStartMonth(String.valueOf(start.getMonth() + 1));
        dialog.setStartDay(String.valueOf(start.getDay()));
        dialog.setStartHour(String.valueOf(start.getHours()));
        dialog.setStartMinute(String.valueOf(start.getMinutes()));
        dialog.setStartSecond(String.valueOf(start.getSeconds()));
        // Splits the span in seconds; for example, 90061 gives 1 day, 1 hour, 1 minute and 1
        // second.
        dialog.setSpanDays(String.valueOf(chart.timeSpan / 86400));
        dialog.setSpanHours(String.valueOf(chart.timeSpan % 86400 / 3600));
        dialog.setSpanMinutes(String.valueOf(chart.timeSpan % 3600 / 60));
        dialog.setSpanSeconds(String.valueOf(chart.timeSpan % 60));
        dialog.setStartValue(String.valueOf(chart.minValue));
        dialog.setValueRange(String.valueOf(chart.valueRange));
        dialog.applyDefaultButton();
        if (dialog.showAndGetResult() != 1)
        {
            return;
        }
        try
        {
            ScriptRunner runner = runner();
            // Any field that does not parse as an integer throws NumberFormatException, which is
            // caught below before anything is written.
            int seconds = (int) runner.dateToSeconds(Integer.parseInt(dialog.getStartYear().trim()) - 1900,
                Integer.parseInt(dialog.getStartMonth().trim()) - 1, Integer.parseInt(dialog.getStartDay().trim()),
                Integer.parseInt(dialog.getStartHour().trim()), Integer.parseInt(dialog.getStartMinute().trim()),
                Integer.parseInt(dialog.getStartSecond().trim()));
            // The parts need not be in range, so 0 days and 25 hours gives 90000 seconds.
            int span = Integer.parseInt(dialog.getSpanDays().trim()) * 86400
                + Integer.parseInt(dialog.getSpanHours().trim()) * 3600
                + Integer.parseInt(dialog.getSpanMinutes().trim()) * 60
                + Integer.parseInt(dialog.getSpanSeconds().trim());
            // The start value and range are parsed only when a dial record exists, and are
            // otherwise ignored even if they are malformed.
            TrendDialRecord dial = store.getDialVar(chart.objectId);
            if (dial != null)
            {
                dial.offsetX = Float.parseFloat(dialog.getStartValue().trim());
                // A range that fails to parse leaves offsetX already changed when the exception is
                // caught.
                dial.offsetY = Float.parseFloat(dialog.getValueRange().trim());
            }
            // Both writes come before flushChanges, and the chart's editor is notified only after
            // it.
            store.setVarFloat((short) 0, chart.objectId, (short) 23, span, span);
            store.setVarFloat((short) 0, chart.objectId, (short) 24, seconds, seconds);
            store.flushChanges();
            chart.getEditor().notifyBox(chart);
        }
        catch (NumberFormatException e)
        {
            // Only a warning is shown, and the chart keeps its settings.
            store.getHost().showWarning(MessageTable.getMessage(MessageTable.INVALID_DATA_INPUT),
                MessageTable.getMessage(MessageTable.WARNING_TITLE));
        }
    }

    public double getNumericVariable(short slot)
    {
        // Needs slots to be set on the state first, because the EvalState constructor leaves it
        // null.
        return state.slots[slot].step.number;
    }
}
