/*
 * Dialog for entering a start time, a time length, and a value-axis start and length, laid out by
 * absolute bounds in a 350 by 230 window centred on the screen. Each field is a plain JTextField
 * that the matching get and set methods read and write as raw strings, with no parsing or
 * validation here. OK and Cancel hide the dialog and set result to 1 or 2, which showAndGetResult
 * returns. The caller therefore presets the fields, shows the dialog and reads them back when it
 * returns 1.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Components are positioned by setBounds; BaseDialog's showDialog adds the hidden label that keeps
 * BorderLayout from resizing them.
 */
public class SettingsDialog
extends BaseDialog
implements ActionListener, KeyListener
{
    
    /**
     * The unit labels reuse the shared YEAR to SECOND messages, and the length row repeats DAY,
     * HOUR, MINUTE and SECOND.
     */
    public JLabel startTimeLabel;
    public JLabel yearLabel;
    public JLabel monthLabel;
    public JLabel dayLabel;
    public JLabel hourLabel;
    public JLabel minuteLabel;
    public JLabel secondLabel;
    public JLabel spanLabel;
    public JLabel spanDayLabel;
    public JLabel spanHourLabel;
    public JLabel spanSecondLabel;
    public JLabel spanMinuteLabel;
    public JLabel startValueLabel;
    public JLabel valueRangeLabel;
    
    public JButton okButton;
    public JButton cancelButton;
    /**
     * Each field's text is exposed unchanged by a getter and setter pair; an empty field reads as
     * an empty string.
     */
    public JTextField startValueField;
    public JTextField valueRangeField;
    public JTextField startYearField;
    public JTextField startMonthField;
    public JTextField startDayField;
    public JTextField startHourField;
    public JTextField startMinuteField;
    public JTextField startSecondField;
    public JTextField spanDaysField;
    public JTextField spanHoursField;
    public JTextField spanMinutesField;
    public JTextField spanSecondsField;
    
    public SettingsDialog(Container parent)
    {
        super(parent, MessageTable.getMessage(MessageTable.INPUT_NEW_PARAMETER));
        int w = 350, h = 230;
        
        Dimension rsize = getDialog().getToolkit().getScreenSize();
        
        // Example: a 1280 by 1024 screen places the window at 465, 397.
        setBounds((rsize.width-w)/2,(rsize.height-h)/2,w,h);
        
        //Label: start time
        startTimeLabel = new JLabel(MessageTable.getMessage(MessageTable.START_TIME_LABEL));
        // Columns repeat every 70 pixels, with fields at x 70, 140 and 210, each 40 wide, and
        // their unit labels starting 45 pixels after the field's left edge.
        startTimeLabel.setBounds(10,10,60,20);
        addComponent(startTimeLabel);
        
        //Text Field
        startYearField = new JTextField();
        // Holds the year; each unit label sits to the right of its field, so startMonthField is the
        // month and startDayField the day.
        startYearField.setBounds(70,8,40,20);
        addComponent(startYearField);
        
        //Label: YEAR
        yearLabel = new JLabel(MessageTable.getMessage(MessageTable.YEAR));        
        // The 16-high label at y 10 centres on the 20-high field starting at y 8.
        yearLabel.setBounds(115,10,20,16);
        addComponent(yearLabel);
        
        //Text Field
        startMonthField = new JTextField();
        startMonthField.setBounds(140,8,40,20);
        addComponent(startMonthField);
        
        //Label: MONTH
        monthLabel = new JLabel(MessageTable.getMessage(MessageTable.MONTH));        
        monthLabel.setBounds(185,10,20,16);
        addComponent(monthLabel);
        
        //Text Field
        startDayField = new JTextField();
        startDayField.setBounds(210,8,40,20);
        addComponent(startDayField);
        
        //Label: DAY
        dayLabel = new JLabel(MessageTable.getMessage(MessageTable.DAY));
        dayLabel.setBounds(255,10,20,20);
        addComponent(dayLabel);
        
        //Text Field
        startHourField = new JTextField();
        // Second row starts under the year field: hour in startHourField, then minute and second.
        startHourField.setBounds(70,33,40,20);
        addComponent(startHourField);
        
        //Label: HOUR
        hourLabel = new JLabel(MessageTable.getMessage(MessageTable.HOUR));
        hourLabel.setBounds(115,35,20,16);
        addComponent(hourLabel);
        
        //Text Field
        startMinuteField = new JTextField();
        startMinuteField.setBounds(140,33,40,20);
        addComponent(startMinuteField);
        
        //Label: MINUTE
        minuteLabel = new JLabel(MessageTable.getMessage(MessageTable.MINUTE));
        minuteLabel.setBounds(185,35,20,16);
        addComponent(minuteLabel);
        
        //Text Field
        startSecondField = new JTextField();
        startSecondField.setBounds(210,33,40,20);
        // The start-time rows stop at seconds in the third column, so x 280 stays empty on those
        // rows.
        addComponent(startSecondField);
        
        //Label: SECOND
        secondLabel = new JLabel(MessageTable.getMessage(MessageTable.SECOND));
        secondLabel.setBounds(255,35,20,16);
        addComponent(secondLabel);
        
        
        
        
        // Time length row: spanDaysField to spanSecondsField take days, hours, minutes and seconds.
        spanLabel = new JLabel(MessageTable.getMessage(MessageTable.TIME_LENGTH_LABEL));
        // This row sits 30 pixels below the hour row and adds a fourth column at x 280, so its
        // seconds label ends at x 345, close to the 350-pixel window width.
        spanLabel.setBounds(10,65,60,20);
        addComponent(spanLabel);
        
        
        //Text Field
        spanDaysField = new JTextField();
        spanDaysField.setBounds(70,63,40,20);
        addComponent(spanDaysField);
        
        //Label: DAY
        spanDayLabel = new JLabel(MessageTable.getMessage(MessageTable.DAY));
        spanDayLabel.setBounds(115,65,20,16);        
        addComponent(spanDayLabel);
        
        //Text Field
        spanHoursField = new JTextField();
        spanHoursField.setBounds(140,63,40,20);
        addComponent(spanHoursField);
        
        //Label: HOUR
        spanHourLabel = new JLabel(MessageTable.getMessage(MessageTable.HOUR));
        spanHourLabel.setBounds(185,65,20,16);
        addComponent(spanHourLabel);
        
        //Text Field
        spanMinutesField = new JTextField();
        spanMinutesField.setBounds(210,63,40,20);
        addComponent(spanMinutesField);
        
        //Label: MINUTE
        spanMinuteLabel = new JLabel(MessageTable.getMessage(MessageTable.MINUTE));
        spanMinuteLabel.setBounds(255,65,20,16);
        addComponent(spanMinuteLabel);
        
        //Text Field:
        spanSecondsField = new JTextField();
        spanSecondsField.setBounds(280,63,40,20);
        addComponent(spanSecondsField);
        
        //Label: SECOND
        spanSecondLabel = new JLabel(MessageTable.getMessage(MessageTable.SECOND));
        spanSecondLabel.setBounds(325,65,20,16);
        addComponent(spanSecondLabel);
        
        //Separator line
        Component blank = new Label();
        // A 2-pixel AWT Label with a black background forms the rule, running from x 10 to x 340.
        blank.setBackground(Color.black);
        
        blank.setBounds(10,90,330,2);
        addComponent(blank);
        
        //Label: start value        
        startValueLabel = new JLabel(MessageTable.getMessage(MessageTable.START_VALUE_LABEL));
        // Below the rule, the start value field is 50 wide and the axis length field 60 wide,
        // ending at x 280 like the Cancel button.
        startValueLabel.setBounds(10,102,60,16);
        addComponent(startValueLabel);
        
        //Text Field
        startValueField = new JTextField();
        startValueField.setBounds(70,100,50,20);
        addComponent(startValueField);
        
        //Label: value length
        valueRangeLabel = new JLabel(MessageTable.getMessage(MessageTable.VALUE_AXIS_LENGTH_LABEL));
        valueRangeLabel.setBounds(140,102,80,16);
        addComponent(valueRangeLabel);
        
        //Text Field
        valueRangeField = new JTextField();
        valueRangeField.setBounds(220,100,60,20);
        addComponent(valueRangeField);
        
        // Button: OK
        okButton = new JButton("OK");
        // Neither button gets an explicit action command, so actionPerformed sees their text, "OK"
        // or "Cancel".
        okButton.setBounds(140,140,60,20);
        addComponent(okButton);
        
        // Button: Cancel
        cancelButton = new JButton("Cancel");        
        cancelButton.setBounds(220,140,60,20);
        addComponent(cancelButton);
        
        //add listener:
        okButton.addActionListener(this);
        // Both buttons share this dialog's actionPerformed, which tells them apart by action
        // command.
        cancelButton.addActionListener(this);
    }
    
    /**
     * Makes Enter in the dialog fire OK through the root pane's default button.
     */
    public void applyDefaultButton()
    {
        dialog.getRootPane().setDefaultButton(okButton);
    }

    /**
     * Returns the text as typed; the caller must parse and range-check it.
     */
    public String getStartValue()
    {
        return startValueField.getText();
    }
    public String getValueRange()
    {
        return valueRangeField.getText();
    }
    /**
     * Length parts come back as separate strings; combining days, hours, minutes and seconds into
     * one length is left to the caller.
     */
    public String getSpanDays()
    {
        return spanDaysField.getText();
    }
    
    public String getSpanHours()
    {
        return spanHoursField.getText();
    }
    
    public String getSpanMinutes()
    {
        return spanMinutesField.getText();
    }
    
    public String getSpanSeconds()
    {
        return spanSecondsField.getText();
    }
    
    public String getStartYear()
    {
        return startYearField.getText();
    }
    
    public String getStartMonth()
    {
        return startMonthField.getText();
    }
    
    public String getStartDay()
    {
        return startDayField.getText();
    }
    
    public String getStartHour()
    {
        return startHourField.getText();
    }
    
    public String getStartMinute()
    {
        return startMinuteField.getText();
    }
    
    public String getStartSecond()
    {
        return startSecondField.getText();
    }
    
    /**
     * Setters replace field text without checks, so a caller can preload current settings before
     * showAndGetResult.
     */
    public void setStartValue(String text)
    {
        startValueField.setText(text);
    }
    
    public void setValueRange(String text)
    {
        valueRangeField.setText(text);
    }
    /**
     * Each length setter fills one field; for example, setSpanHours("2") shows 2 in the hour
     * column of the length row.
     */
    public void setSpanDays(String text)
    {
        spanDaysField.setText(text);
    }
    
    public void setSpanHours(String text)
    {
        spanHoursField.setText(text);
    }
    
    public void setSpanMinutes(String text)
    {
        spanMinutesField.setText(text);
    }
    
    public void setSpanSeconds(String text)
    {
        spanSecondsField.setText(text);
    }
    
    public void setStartYear(String text)
    {
        startYearField.setText(text);
    }
    
    public void setStartMonth(String text)
    {
        startMonthField.setText(text);
    }
    
    public void setStartDay(String text)
    {
        startDayField.setText(text);
    }
    
    public void setStartHour(String text)
    {
        startHourField.setText(text);
    }
    
    public void setStartMinute(String text)
    {
        startMinuteField.setText(text);
    }
    
    public void setStartSecond(String text)
    {
        startSecondField.setText(text);
    }
    
    /*
     * @see KeyListener#keyTyped(KeyEvent)
     */
    public void keyTyped(KeyEvent e)
    {
    }
    
    /*
     * @see KeyListener#keyPressed(KeyEvent)
     */
    public void keyPressed(KeyEvent e)
    {
        // Escape counts as cancel, with result 2 and then hide, matching the Cancel button.
        if(KeyEvent.VK_ESCAPE == e.getKeyCode())
        {
            result = 2;
            hide();
        }
    }
    
    /*
     * @see KeyListener#keyReleased(KeyEvent)
     */
    public void keyReleased(KeyEvent e)
    {
    }
    
    /*
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Hiding first still works: the caller's modal show returns only after this handler
        // completes, by which time result holds 1 for OK or 2 for anything else.
        hide();
        
        // 1 = OK, 2 = cancel
        if("OK".equals(e.getActionCommand()))
        {
            result = 1;
        }
        else
        {
            result = 2;
        }
    }
}
