/*
 * A horizontal row of WheelViews for year, month, day, hour, minute and second. commit builds them
 * from the settings the setters store, so a setter change shows only after commit runs again. The
 * values array holds the current value of every level, shown or not. commit seeds it from the
 * clamped selected time, and fillWheel and the wheel listeners update it. rangeOf reads year and
 * month from it to size the day wheel, and getSelectedTimeLong builds the result from it. Picking
 * a year or month refills the day wheel so its length follows the month.
 */
package lib.wheelview.one;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.wheelview.one.adapter.ArrayWheelAdapter;
import lib.wheelview.one.widget.WheelView;

/**
 * 日期时间滚轮：年、月、日、时、分、秒各一列（{@link #setShowLevels} 选择显示哪几列），年份范围取
 * {@link #setStartTime}、{@link #setEndTime}。设置完后调用 {@link #commit()} 生成滚轮；
 * {@link #getSelectedTimeLong()} 得到选中的时间（毫秒，限制在起止时间之间）。
 */
public class TimePickWheelView extends LinearLayout {

    private static final int LEVEL_COUNT = 6;
    /**
     * FIELDS, UNITS, showLevels, values and wheels are all indexed by level 0 to 5 in this same
     * order.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private long startTime = 0;
    /**
     * Long.MAX_VALUE means no end is set; the year wheel then stops at the current year.
     */
    private long endTime = Long.MAX_VALUE;
    private long selectedTime = System.currentTimeMillis();
    private final boolean[] showLevels = {true, true, true, false, false, false};
    private int visibleNum = 5;
    private WheelView.WheelViewStyle wheelStyle;
    @SuppressWarnings("unchecked")
    private final WheelView<Integer>[] wheels = new WheelView[LEVEL_COUNT];
    private final int[] values = new int[LEVEL_COUNT];

    public TimePickWheelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TimePickWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    /**
     * 依次为 年、月、日、时、分、秒 是否显示
     */
    public void setShowLevels(boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second) {
        showLevels[0] = year;
        showLevels[1] = month;
        showLevels[2] = day;
        showLevels[3] = hour;
        showLevels[4] = minute;
        showLevels[5] = second;
    }

    /**
     * 每列可见的行数
     */
    public void setVisibleNum(int visibleNum) {
        this.visibleNum = visibleNum;
    }

    public void setWheelStyle(WheelView.WheelViewStyle style) {
        this.wheelStyle = style;
    }

    /**
     * 按当前设置生成滚轮，并选中 selectedTime
     */
    public void commit() {
        removeAllViews();
        Calendar selected = Calendar.getInstance();
        // Clamped first so every wheel starts inside the start–end range.
        selected.setTimeInMillis(clamp(selectedTime));
        for (int i = 0; i < LEVEL_COUNT; i++) {
            // Recorded even for hidden levels, because getSelectedTimeLong keeps hidden levels
            // above the first shown one and the day range needs the year and month.
            values[i] = selected.get(FIELDS[i]);
            // Clears any wheel left from an earlier commit, so the second loop does not fill a
            // level that is now hidden.
            wheels[i] = null;
            if (!showLevels[i]) {
                continue;
            }
            final int level = i;
            WheelView<Integer> wheel = new WheelView<>(getContext());
            wheel.setWheelSize(visibleNum);
            wheel.setWheelAdapter(new ArrayWheelAdapter<Integer>(getContext()) {
                @Override
                public String getItemText(Integer item) {
                    // Calendar months run 0 to 11, so the month wheel shows item + 1; e.g. 0
                    // appears as 01月. The year is not padded, and the other levels are padded to
                    // two digits.
                    int shown = level == 1 ? item + 1 : item;
                    return (level == 0 ? String.valueOf(shown) : String.format("%02d", shown)) + UNITS[level];
                }
            });
            if (wheelStyle != null) {
                wheel.setStyle(wheelStyle);
            }
            wheels[i] = wheel;
            // Zero width with weight 1 shares the row equally among the shown wheels.
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Filling waits until every wheel exists, so the listeners attached in fillWheel already
        // find the day wheel in wheels[2].
        for (int i = 0; i < LEVEL_COUNT; i++) {
            if (wheels[i] != null) {
                fillWheel(i);
            }
        }
    }

    private void fillWheel(final int level) {
        WheelView<Integer> wheel = wheels[level];
        List<Integer> data = rangeOf(level);
        // Detached while the data and selection change, so any callback the wheel makes during the
        // reload does not reach values or refill the day wheel.
        wheel.setOnWheelItemSelectedListener(null);
        wheel.setWheelData(data);
        int index = data.indexOf(values[level]);
        // A value above the new range snaps to the last item; e.g. day 31 after moving to a 30-day
        // month becomes 30. Any other miss falls to the first item. The list is never empty,
        // because rangeOf always has to ≥ from.
        if (index < 0 && values[level] > data.get(data.size() - 1)) {
            index = data.size() - 1;
        }
        wheel.setSelection(index < 0 ? 0 : index);
        // values is rewritten to the item actually selected, so it never keeps a day that the
        // month lacks.
        values[level] = data.get(index < 0 ? 0 : index);
        wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, Integer value) {
                if (value == null) {
                    return;
                }
                values[level] = value;
                // 年、月变化后，日的范围跟着变
                if ((level == 0 || level == 1) && wheels[2] != null) {
                    fillWheel(2);
                }
            }
        });
    }

    private List<Integer> rangeOf(int level) {
        int from;
        int to;
        switch (level) {
            case 0:
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(startTime);
                from = c.get(Calendar.YEAR);
                // E.g. with a start time and no end set, the years run from the start year to the
                // current year. to never drops below from, so there is at least one year.
                c.setTimeInMillis(endTime == Long.MAX_VALUE ? System.currentTimeMillis() : endTime);
                to = Math.max(from, c.get(Calendar.YEAR));
                break;
            case 1:
                from = 0;
                to = 11;
                break;
            case 2:
                Calendar m = Calendar.getInstance();
                m.clear();
                // clear() wipes the time fields and day 1 stops a lenient Calendar from rolling
                // into the next month; only year and month then set the length, e.g. 29 for
                // February of a leap year.
                m.set(values[0], values[1], 1);
                from = 1;
                to = m.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                from = 0;
                to = 23;
                break;
            // The default covers both minute and second, 0 to 59.
            default:
                from = 0;
                to = 59;
                break;
        }
        List<Integer> list = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            list.add(v);
        }
        return list;
    }

    /**
     * 选中的时间（毫秒）。没显示的列：比它高的取 selectedTime 的值，比它低的取最小值。
     */
    public long getSelectedTimeLong() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // After the first shown level, the hidden levels below it drop to their minimum. E.g.
        // showing only year, month and day gives midnight. Showing only hour and minute keeps the
        // year, month and day of the committed time and sets the second to 0.
        boolean shownAbove = false;
        for (int i = 0; i < LEVEL_COUNT; i++) {
            if (showLevels[i]) {
                shownAbove = true;
                c.set(FIELDS[i], values[i]);
            } else if (!shownAbove) {
                c.set(FIELDS[i], values[i]);
            } else {
                c.set(FIELDS[i], c.getActualMinimum(FIELDS[i]));
            }
        }
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (c.get(Calendar.DAY_OF_MONTH) > maxDay) {
            c.set(Calendar.DAY_OF_MONTH, maxDay);
        }
        // Clamped again because the wheels can combine values outside the range, e.g. an hour
        // earlier than the start on the start day.
        return clamp(c.getTimeInMillis());
    }

    private long clamp(long time) {
        // If startTime is greater than endTime, this always returns startTime.
        return Math.max(startTime, Math.min(endTime, time));
    }
}
