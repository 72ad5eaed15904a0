/*
 * Turns Enter in a chain of EditTexts into a jump to the next field. A TextWatcher on each field
 * strips any carriage return or line feed and drops focus. It then moves focus, with the caret at
 * the end, to the following field, or hides the keyboard after the last field. Fields are linked
 * in argument order, and with no arguments nothing is attached.
 */
package app.media.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import util.KeyboardUtils;

public abstract class EditTextFocusLinker {

    /**
     * 对多个输入框按照传入顺序进行链式焦点管理
     * 实现回车键跳转到下一个输入框的功能
     * 根据传入的 EditText 顺序自动建立焦点跳转链
     *
     * @param fields 任意数量的 EditText，顺序决定跳转路径
     */
    public static void linkFocusChain(EditText... fields) {
        final int lastEditTextIndex = fields.length - 1;
        for (int i = 0; i <= (lastEditTextIndex); i++) {
            EditText current = fields[i];
            // next is captured per iteration, so each watcher knows only its own successor; the
            // last field gets null.
            EditText next = (i < lastEditTextIndex) ? fields[i + 1] : null;
            current.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    if (text.contains("\r") || text.contains("\n")) {
                        String newText = text.replace("\r", "");
                        newText = newText.replace("\n", "");
                        // setText fires afterTextChanged again, but the new text has no line
                        // breaks, so this branch is not re-entered.
                        current.setText(newText);
                        current.clearFocus(); // 失去焦点
                        if (null != next) {
                            next.requestFocus(); // 跳转焦点
                            next.setSelection(next.getText().length()); // 设置光标到最后
                        } else {
                            KeyboardUtils.hideSoftInput(current, current.getContext()); // 隐藏键盘
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
    }

}
