/*
 * Restricts what can be typed into an Android text field to a non-negative decimal number with at
 * most INT_LENGTH integer digits, at most POINTER_LENGTH decimals and a value no greater than
 * maxValue. The framework calls filter with the proposed insertion source and the current text
 * dest. Returning "" drops the input, returning source accepts it, returning "0" or "0."
 * substitutes a zero, and returning the replaced slice of dest keeps the text as it was.
 * Deletions, point handling and the per-part digit limits are decided first; only then is the
 * resulting text parsed and compared with maxValue.
 */
package com.tellafen.identity.corp.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收银键(数字与小数点实现)
 */
public class CashierInputFilter implements InputFilter {
    /**
     * 收银机输入控制
     */
    private static final Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    /**
     * 小数点检测模式
     */
    private static final Pattern mPointerPattern = Pattern.compile("(\\.)*");
    /**
     * 最大值
     */
    private int maxValue = 999;
    /**
     * 保留小数点后两位
     */
    private int POINTER_LENGTH = 2;
    /**
     * 保留最多3位整数
     */
    private int INT_LENGTH = 3;
    /**
     * 数字为0
     */
    private static final String ZERO = "0";
    /**
     * 数字小数点辨别符
     */
    private static final String POINTER = ".";

    /**
     * Each loop pass adds 9 × 10^i to maxValue, which starts again at 0, so the bound is intLength
     * nines; the input is checked against this bound below.
     */
    public CashierInputFilter(int intLength, int pointerLength) {
        POINTER_LENGTH = pointerLength;
        INT_LENGTH = intLength;
        maxValue = 0;
        for (int i = 0; i < INT_LENGTH; ++i) {
            maxValue += 9 * Math.pow(10, i);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String sourceString = source.toString();
        String destString = dest.toString();
        PalUtils.showLogE("dest_1", "" + dest);
        CharSequence out;
        try {
            //删除或者保持不变
            if (PalUtils.isEmpty(sourceString)) {
                //删除小数点前唯一的整数位时，自动补全为0
                if (dstart == 0 && destString.indexOf(POINTER) == 1) {
                    // Example: dest "5.25", deleting the "5" at dstart 0 returns "0", so the field
                    // shows "0.25" instead of ".25".
                    return ZERO;
                }
                return "";
            } else {
                //判断是否只含数字和小数点
                Matcher matcher = mPattern.matcher(source);
                // Matches only when source is made of points alone; the no-point branch uses it to
                // put a zero in front of a leading point.
                Matcher pointerMatcher = mPointerPattern.matcher(source);
                int pointerIndex;
                int length;
                double num;
                //已经存在小数点的情况下
                if (destString.contains(POINTER)) {
                    //只能输入数字
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        // A second point is refused here because dest already holds one, while
                        // mPattern alone would let it through.
                        if (POINTER.equals(sourceString)) {
                            return "";
                        }
                    }
                    pointerIndex = destString.indexOf(POINTER);
                    PalUtils.showLogE("POINTER_INDEX", pointerIndex + "");
                    // length counts the point plus what follows it, so "12.34" gives pointerIndex
                    // 2 and length 3; that exceeds POINTER_LENGTH 2, so typing after the point is
                    // refused, while typing before it still reaches the integer check.
                    length = destString.trim().length() - pointerIndex;
                    //小数位数已满
                    if (length > POINTER_LENGTH) {
                        //且光标位置在小数点后面
                        if (dstart > pointerIndex) {
                            return "";
                        }
                    }
                    //整数位数已满
                    if (pointerIndex >= INT_LENGTH) {
                        //且光标位置在小数点前面
                        if (dstart <= pointerIndex) {
                            // Example: "123.4" has pointerIndex 3, which reaches INT_LENGTH 3, so
                            // any insertion at dstart 0 to 3 is refused.
                            return "";
                        }
                    }
                } else {
                    //只能输入数字
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        //以小数点开头时自动补0
                        if (pointerMatcher.matches()) {
                            if (dstart == 0) {
                                // Example: typing "." into an empty field yields "0.".
                                return ZERO + POINTER;
                            }
                        }
                    }
                }
                // The number checked is the text as it will be after the edit; unparsable text
                // falls to the catch below.
                num = Double.parseDouble(destString.substring(0, dstart) + sourceString + destString.substring(dend));
                //数字不能超过最大制定数
                if (num > maxValue) {
                    PalUtils.showLogE("dest_2", "" + dest);
                    // Returning the span being replaced keeps dest unchanged; with maxValue 999,
                    // appending "1" to "999" parses as 9991 and is refused this way.
                    out = dest.subSequence(dstart, dend);
                } else {
                    out = sourceString;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // If parsing fails, the edit is rejected and dest stays as it was.
            try {
                out = dest.subSequence(dstart, dend);
            } catch (Exception e1) {
                e1.printStackTrace();
                out = "";
            }
        }
        return out;
    }
}
