/*
 * Sets a security question and answer, or checks a typed answer against the saved one, depending
 * on the operation type in the launching intent. bindView reads the intent, fills the question
 * field and chooses which controls are shown. A dropdown, built once, lists the preset questions
 * plus any saved custom question; picking its last row clears the field for free typing.
 * Submitting or skipping writes to VideoPlayerPrefs and finishes with RESULT_OK, while a failed
 * check leaves the screen open with a toast. interpretTag resolves theme tags to style the button,
 * fields and skip text.
 */
package com.prisario.music.activity.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.media.util.AppUtils;
import app.media.util.ColorUtils;
import app.media.util2.VideoPlayerPrefs;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.DrawableUtils;
import util.KeyboardUtils;
import util.ToastUtil;
import util.ViewUtil;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

  private EditText questionEditText;
  private EditText answerEditText;
  private View questionParent;
  private TextView secrecyButton;
  private LinearLayout titleLayout;
  /**
   * Read from the "key_operation_type" extra, which defaults to 0 when absent, so a plain launch
   * opens in set mode.
   */
  private int operationType;
  private boolean isSetting;
  /**
   * Snapshot of the question field, taken each time the popup opens; the adapter highlights the
   * row whose text equals it.
   */
  private String question;
  /**
   * Created on the first popup open and reused afterwards, so its list reflects the saved question
   * as it was at that moment.
   */
  private PopupWindow popupWindow;
  private int linkColor;
  /**
   * Popup corner radius, loaded at the end of bindView; it is first used when the popup is built
   * on a click.
   */
  private float mRadius;
  private QuestionAdapter adapter;

  @Override
  protected void bindView(View view, Bundle savedInstanceState) {
    CustomToolbarLayout toolbar = findViewById(R.id.custom_toolbar_layout);
    toolbar.initToolbar(this, getString(R.string.secrecy_setting), R
        .drawable.vector_menu_back, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AndroidUtil.end(QuestionActivity.this);
      }
    });
    questionParent = view.findViewById(R.id.layout_question_edittext1_parent);
    operationType = getIntent().getIntExtra("key_operation_type", 0);
    isSetting = getIntent().getBooleanExtra("key_is_from_setting", false);
    linkColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
    secrecyButton = findViewById(R.id.secrecy_button);
    titleLayout = findViewById(R.id.layout_confirm);
    secrecyButton.setOnClickListener(this);
    ViewUtil.setBackground(secrecyButton, DrawableUtils.createPressedDrawable(0, 0x33FFFFFF));

    findViewById(R.id.skip_button).setOnClickListener(this);
    // The skip button shows only while the user has not skipped before and AppUtils.hasAuthInfo()
    // is false.
    if (!VideoPlayerPrefs.getInstance().isQuestionSkip() && !AppUtils.hasAuthInfo()) {
      findViewById(R.id.skip_button).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.skip_button).setVisibility(View.GONE);
    }

    TextView textView1 = findViewById(R.id.secrecy_text);
    questionEditText = findViewById(R.id.secrecy_eridtext_01);

    answerEditText = findViewById(R.id.secrecy_eridtext_02);
    FrameLayout secrecy_more = findViewById(R.id.secrecy_more);
    secrecy_more.setOnClickListener(this);
    // 1 verifies the saved question, 0 and 2 set a new one
    if (operationType == 1) {
      // In verify mode the saved question is shown read-only and the dropdown and helper text are
      // hidden, so only the answer can be typed.
      questionEditText.setText(VideoPlayerPrefs.getInstance().getSecurityQuestion());
      questionEditText.setEnabled(false);
      questionEditText.setFocusable(false);

      textView1.setVisibility(View.GONE);
      secrecy_more.setVisibility(View.GONE);
      toolbar.setTitle(getString(R.string.verify_secrecy_setting));
    } else if (operationType == 0 || operationType == 2) {
      // Set modes start from the default preset question and give focus to the answer. Any other
      // type matches neither branch, so the field keeps its layout contents.
      questionEditText.setText(R.string.secrecy_0);
      questionEditText.clearFocus();
      answerEditText.requestFocus();
    }
    mRadius = getResources().getDimension(R.dimen.popup_menu_round_corner);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.video_activity_safe_security_question;
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }


  /**
   * Both fields are trimmed first, so " a " is stored as "a" and a typed " a" still matches it.
   */
  public void submitAnswer() {
    String question = questionEditText.getText().toString().trim();
    String answer = answerEditText.getText().toString().trim();

    if (operationType == 1) {
      // Verify mode checks for an empty answer before comparing, and the comparison with equals is
      // case-sensitive.
      String securityAnswer = VideoPlayerPrefs.getInstance().getSecurityAnswer();
      if (TextUtils.isEmpty(answer)) {
        ToastUtil.showToast(this, R.string.input_error);
      } else if (!answer.equals(securityAnswer)) {
        ToastUtil.showToast(this, R.string.secrecy_failed);
      } else {
        setResult(RESULT_OK);
        AndroidUtil.end(this);
      }
    } else {
      if (TextUtils.isEmpty(question)) {
        ToastUtil.showToast(this, R.string.input_error);
      } else if (TextUtils.isEmpty(answer)) {
        ToastUtil.showToast(this, R.string.input_error);
      } else {
        ToastUtil.showToast(this, R.string.secrecy_successed);
        VideoPlayerPrefs.getInstance().setSecurityQuestion(question);
        VideoPlayerPrefs.getInstance().setSecurityAnswer(answer);
        // Saving a question clears the skip flag that the skip button sets.
        VideoPlayerPrefs.getInstance().setQuestionSkip(false);
        setResult(RESULT_OK);
        AndroidUtil.end(this);
      }
    }
  }

  @Override
  public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
    if ("themeButton".equals(tag)) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(themeStyle.getLinkColor());
      // A 40dp radius on a button-height view gives a pill shape in the theme's link colour.
      float radius = DensityUtil.dp2px(this, 40);
      drawable.setCornerRadius(radius);
      view.setBackground(drawable);
      return true;
    } else if ("spanIcon".equals(tag)) {
      ViewUtil.setImageTint((ImageView) view, themeStyle
          .isToolbarVisible() ? themeStyle.getTextColorSecondary() : Color.WHITE);
      return true;
    } else if ("itemBackground".equals(tag)) {
      if (view instanceof EditText) {
        EditText tv = (EditText) view;
        int textColor = Color.WHITE;
        if (themeStyle.isToolbarVisible()) {
          textColor = 0xff666666;
        }
        tv.setTextColor(textColor);
        tv.setHintTextColor(themeStyle.isToolbarVisible() ? 0xff999999 : 0x8fffffff);
      }
      GradientDrawable drawable = new GradientDrawable();
      float radius = DensityUtil.dp2px(this, 40);
      drawable.setCornerRadius(radius);
      // A faint black tint on light themes and a faint white tint on dark ones, so the field
      // stands out from either background.
      drawable.setColor(themeStyle.isToolbarVisible() ? 0x0D000000 : 0x1AFFFFFF);

      view.setBackground(drawable);
      return true;
    } else if ("editText".equals(tag)) {
      if (view instanceof EditText) {
        EditText tv = (EditText) view;
        int textColor = Color.WHITE;
        if (themeStyle.isToolbarVisible()) {
          textColor = 0xff666666;
        }
        tv.setTextColor(textColor);
        tv.setHintTextColor(themeStyle.isToolbarVisible() ? 0xff999999 : 0x8fffffff);
      }
      return true;
    } else if ("skipText".equals(tag)) {
      // The cast assumes the "skipText" tag is only set on TextViews.
      TextView textView = (TextView) view;
      textView.setTextColor(themeStyle.isToolbarVisible() ? themeStyle
          .getTextColorSecondary() : Color.WHITE);
      // Only clickable views get the pressed background, so a plain label keeps its layout
      // background.
      if (view.hasOnClickListeners()) {
        ViewUtil.setBackground(view, DrawableUtils.createRoundPressedDrawable(Color.TRANSPARENT,
            themeStyle
                .getSelectedColor(), 0f));
      }
      return true;
    } else {
      return super.interpretTag(themeStyle, tag, view);
    }

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.secrecy_button) {
      submitAnswer();

    } else if (id == R.id.secrecy_more) {
      showQuestionPopup();

    } else if (id == R.id.skip_button) {
      // Skipping stores an empty question and answer and sets the skip flag, then reports
      // RESULT_OK the same way a successful setup does.
      VideoPlayerPrefs.getInstance().setQuestionSkip(true);
      VideoPlayerPrefs.getInstance().setSecurityQuestion("");
      VideoPlayerPrefs.getInstance().setSecurityAnswer("");
      setResult(RESULT_OK);
      AndroidUtil.end(QuestionActivity.this);
    }
  }

  private void showQuestionPopup() {
    // The snapshot is taken before the list is built or shown so that getView can highlight the
    // current choice. The keyboard is hidden so it does not cover the dropdown.
    question = questionEditText.getText().toString();
    KeyboardUtils.hideKeyboard(questionEditText, this);
    if (popupWindow == null) {
      View view = getLayoutInflater().inflate(R.layout
          .layout_question_list_view, null);
      ViewUtil.setBackground(view, DrawableUtils.createRoundDrawable(mRadius, Color.WHITE));
      view.setClipToOutline(true);
      ListView listView = view.findViewById(R.id.question_list_view);
      adapter = new QuestionAdapter(getQuestionList());
      listView.setAdapter(adapter);
      listView.setDividerHeight(0);
      // The width comes from the field container's measured width at click time, when layout has
      // already run, so the popup lines up with the field. Passing focusable as true lets back and
      // outside touches dismiss it.
      popupWindow = new PopupWindow(view, questionParent.getMeasuredWidth(), ViewGroup.LayoutParams
          .WRAP_CONTENT, true);
      popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      popupWindow.setTouchable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          // Undoes the dimming applied just before the popup is shown.
          setWindowAlpha(1);
        }
      });
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          popupWindow.dismiss();
          // the last entry lets the user type a custom question
          if (position != adapter.getCount() - 1) {
            // A preset row copies its text into the question field.
            questionEditText.setText(adapter.getItem(position));
          } else {
            questionEditText.setText("");
            questionEditText.requestFocus();
            KeyboardUtils.showKeyboard(questionEditText, QuestionActivity.this);
          }
        }
      });

    }


    // The whole activity window is dimmed to 0.8 while the popup is open, and the dismiss listener
    // restores it.
    setWindowAlpha(0.8f);
    // The popup opens 6dp below the question field.
    popupWindow.showAsDropDown(questionEditText, 0, DensityUtil.dp2px(this, 6));
  }

  /**
   * Copies the resource array into an ArrayList because the list from Arrays.asList is fixed-size
   * and add would throw.
   */
  private List getQuestionList() {
    String[] array = getResources().getStringArray(R.array.secrecy_question_array);
    List questionList = new ArrayList<>(Arrays.asList(array));
    String questionDefined = VideoPlayerPrefs.getInstance().getSecurityQuestion();
    // With no saved question, the presets are returned unchanged.
    if (TextUtils.isEmpty(questionDefined)) {
      return questionList;
    }
    boolean isAdded = false;
    for (String s : array) {
      if (s.equals(questionDefined)) {
        isAdded = true;
        break;
      }
    }
    // a saved custom question goes just before the last entry
    if (!isAdded) {
      // For example, with presets [A, B, C, Custom] and a saved "X", X is inserted at index 3,
      // giving [A, B, C, X, Custom]. The free-typing entry stays last, which the item click
      // handler relies on.
      questionList.add(array.length - 1, questionDefined);
    }
    return questionList;

  }

  /**
   * Changes to the attributes returned by getAttributes take effect only when they are passed back
   * through setAttributes.
   */
  public void setWindowAlpha(float alpha) {
    Window window = getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.alpha = alpha;
    window.setAttributes(layoutParams);
  }


  /**
   * Lists question strings from a raw List; each row is cast to String when read.
   */
  private class QuestionAdapter extends BaseAdapter {
    private List items;

    QuestionAdapter(List items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public String getItem(int position) {
      return (String) items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Rows are inflated only when no recycled view is given, and a ViewHolder stored in the tag
      // avoids repeated findViewById calls.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout
            .video_item_safe_security_question, parent, false);
        holder = new ViewHolder();
        holder.questionText = convertView.findViewById(R.id
            .question_text);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      String text = (String) items.get(position);
      holder.questionText.setText(text);
      // A row counts as checked when its text equals the snapshot taken when the popup opened.
      ViewUtil.setBackground(convertView, createItemBackground(position, text != null && text
          .equals(question)));
      return convertView;
    }

    class ViewHolder {
      TextView questionText;
    }

    private Drawable createItemBackground(int position, boolean checked) {
      // Checked rows get the link colour at 20% alpha, and the others get a pressed ripple
      // background.
      return items != null && checked ? DrawableUtils.createRoundDrawable(0, ColorUtils
          .withAlpha(ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 0.2f))
          : DrawableUtils.createPressedDrawable(0, getResources().getColor(R.color.ripple_color));
    }
  }
}
