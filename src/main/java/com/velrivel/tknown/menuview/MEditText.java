/*
 * Builds an input row from one inflated layout: a left label with an optional icon, an EditText, a
 * right-side clear or password-toggle button, an optional right text or custom view, and an
 * underline. It is configured from XML attributes or setters. setInputType maps this class's type
 * codes to EditText input types, and code 1 also installs a watcher that formats phone numbers in
 * 3-4-4 groups. Every text change passes through onTextChanged, which manages the clear button and
 * forwards the change first to the phone formatter and then to the user's listener. An optional
 * goods/shop toggle in the right slot switches the hint and a public search flag.
 */
package com.velrivel.tknown.menuview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrivel.tknown.R;

public class MEditText extends FrameLayout implements TextWatcher {
	private EditText mEditText;
	public static final int GOODSFLAG = 0;
	public static final int SHOPFLAG = 1;
	private ImageButton mRightClear; // 删除
	private View mLine;
	private TextView mLeftText;// 左边按钮
	private TextView mRightText; // 右边提示
	private FrameLayout mRightLayout;
	/**
	 * -1 means "not set" for this and the other int options below, and viewInit skips any option
	 * still at -1.
	 */
	private int inputtype = -1;
	private int leftDrawable = -1;
	private String leftText;
	private int maxlength = -1;
	private String hihtEdit;
	private String rightText;
	private String digits;
	private onTextChanged onTextChanged;
	private boolean eableRightClear = true;
	/**
	 * Set only when type code 1 is chosen. It reformats the text and runs before the user
	 * listener.
	 */
	private onTextChanged onPhoneChange;
	/**
	 * -1 is the plain clear-button mode. 101 turns the button into a password visibility toggle
	 * and stops onTextChanged from showing or hiding it.
	 */
	private int rightClearStyle = -1;
	private boolean invisitButtonLine;
	private ViewFlipper vf;
	private searchFlagChangeListeren msearchFlagChangeListeren;
	/**
	 * Starts in goods mode; in this class only enableSearchFlag changes it.
	 */
	public int flag = GOODSFLAG;
	private boolean enablegoodsandshopsearch;

	public MEditText(Context context) {
		super(context);
		viewInit(context);
	}

	public MEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by fixed index, so each index must match its attribute's position in
		// the atr_mEditText styleable. All values are stored before viewInit, which applies them.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.atr_mEditText);
		this.leftDrawable = a.getResourceId(0, -1);
		this.leftText = a.getString(1);
		this.hihtEdit = a.getString(2);
		this.rightText = a.getString(3);
		this.digits = a.getString(4);
		this.inputtype = a.getInt(7, -1);
		this.maxlength = a.getInt(6, -1);
		this.invisitButtonLine = a.getBoolean(5, false);
		this.enablegoodsandshopsearch = a.getBoolean(8, false);
		a.recycle();
		viewInit(context);
	}

	/**
	 * Hides the button right away whatever the argument. The flag then decides whether typing
	 * shows it again in onTextChanged.
	 */
	public void setRightClearEnable(boolean eableRightClear) {
		this.eableRightClear = eableRightClear;
		mRightClear.setVisibility(View.GONE);
	}

	public void setRightClearStyle(int rightClearStyle) {
		this.rightClearStyle = rightClearStyle;
		// 101: 密码显示/隐藏切换样式
		if (rightClearStyle == 101) {
			mRightClear.setVisibility(View.VISIBLE);
			mRightClear.setImageResource(R.mipmap.dr_password_invisiable);
			// The Boolean tag records whether the text is shown; false here matches the masked
			// type 4 set next, and changeRightPswState reads and flips it.
			mRightClear.setTag(false);
			setInputType(4);
			// Replaces the clearing listener set in viewInit, so in this mode the button no longer
			// empties the field.
			mRightClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeRightPswState();
				}
			});
		}
	}

	private void changeRightPswState() {
		if ((Boolean) mRightClear.getTag()) {
			mRightClear.setImageResource(R.mipmap.dr_password_invisiable);
			mRightClear.setTag(false);
			setInputType(4);
			// Moves the caret back to the end of the text after the input type change.
			mEditText.setSelection(mEditText.getText().toString().length());
		} else {
			mRightClear.setImageResource(R.mipmap.dr_password_visiable);
			mRightClear.setTag(true);
			setInputType(5);
			mEditText.setSelection(mEditText.getText().toString().length());
		}
	}

	private void viewInit(Context context) {
		this.removeAllViews();
		inflate(context, R.layout.v_meditview, this);
		mLeftText = (TextView) findViewById(R.id.t_leftLabel);//左边标签
		mEditText = (EditText) findViewById(R.id.e_mEidtText);//输入框
		mRightClear = (ImageButton) findViewById(R.id.b_clear);//删除按钮
		mRightText = (TextView) findViewById(R.id.t_mRightText);//右边标签
		mRightLayout = (FrameLayout) findViewById(R.id.t_mRightLayout);//右边容器
		mLine = findViewById(R.id.v_mLine);
		mEditText.addTextChangedListener(this);
		if (leftDrawable != -1) {
			Drawable d = getResources().getDrawable(leftDrawable);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			mLeftText.setCompoundDrawables(d, null, null, null);//加载左图
		}
		if (leftText != null)
			mLeftText.setText(leftText.toString());
		if (hihtEdit != null)
			mEditText.setHint(hihtEdit.toString());//提示
		if (rightText != null) {
			mRightLayout.setVisibility(View.VISIBLE);
			mRightText.setText(rightText);//右边描述
		}
		if (inputtype != -1) {
			setInputType(inputtype);
		}
		if (maxlength != -1) {
			// 电话类型会插入两个空格
			if (inputtype == 1 && maxlength == 11) {
				// An 11-digit phone number shown as "138 1234 5678" needs two extra characters for
				// the spaces, so a limit of 11 becomes 13.
				maxlength += 2;
			}
			// setFilters replaces any earlier filters, so this length filter is the only one on
			// the field.
			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
		}
		if (digits != null) {
			mEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
		}
		if (invisitButtonLine) {
			mLine.setVisibility(View.INVISIBLE);
		}
		mRightClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mEditText.setText("");
			}
		});
		if (enablegoodsandshopsearch) {
			enableGoodsAndShopSearch();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// In plain mode, the button appears once the text is non-empty (if enabled) and hides
		// again when the field is emptied. In password-toggle mode its visibility is left alone.
		if (charSequence.toString().length() > 0) {
			if (eableRightClear && mRightClear.getVisibility() != View.VISIBLE && rightClearStyle == -1)
				mRightClear.setVisibility(View.VISIBLE);
		} else {
			if (rightClearStyle == -1)
				mRightClear.setVisibility(View.GONE);
		}
		// When the phone formatter rewrites the text, its setText re-enters this method, and the
		// nested call reaches the user listener with the formatted text. The outer call then
		// reaches the user listener too, so that listener can run twice for one edit.
		if (onPhoneChange != null) {
			onPhoneChange.TextChanged(charSequence, start, before, count);
		}
		if (onTextChanged != null) {
			onTextChanged.TextChanged(charSequence, start, before, count);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	public void OnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
		mEditText.setOnEditorActionListener(onEditorActionListener);
	}

	public void setOnTextChangedListener(onTextChanged onTextChanged) {
		this.onTextChanged = onTextChanged;
	}

	public void setLeftDrawable(int leftDrawable) {
		this.leftDrawable = leftDrawable;
		Drawable d = getResources().getDrawable(leftDrawable);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		mLeftText.setCompoundDrawables(d, null, null, null);
	}

	public interface OnEditClickListener {
		void OnEditClick();
	}

	public void setOnEditClickListener(final OnEditClickListener OnEditClickListener) {
		// A null listener leaves any earlier focus listener in place. The callback fires on
		// gaining focus, so tapping a field that already has focus does not repeat it.
		if (OnEditClickListener != null) {
			mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						OnEditClickListener.OnEditClick();
					}
				}
			});
		}
	}

	public void requestFoucs(boolean foucs) {
		if (foucs) {
			mEditText.requestFocus();
		} else
			mEditText.clearFocus();
	}

	public void setmLeftText(String leftText) {
		if (leftText != null) {
			this.leftText = leftText;
			mLeftText.setText(this.leftText.toString());
		}
	}

	public void setHihtEdit(String hihtEdit) {
		if (hihtEdit != null) {
			this.hihtEdit = hihtEdit;
			mEditText.setHint(this.hihtEdit.toString());
		}
	}

	public void setmRightText(String rightText) {
		if (rightText != null) {
			this.rightText = rightText;
			if (mRightLayout.getVisibility() != View.VISIBLE)
				mRightLayout.setVisibility(View.VISIBLE);
			mRightText.setText(this.rightText.toString());
		}
	}

	/**
	 * 设置输入框右边的view
	 *
	 * @param view
	 */
	public void setRightView(View view) {
		if (view != null) {
			if (mRightLayout.getVisibility() != View.VISIBLE)
				mRightLayout.setVisibility(View.VISIBLE);
			mRightLayout.removeAllViews();
			mRightLayout.addView(view);
		}
	}

	public void setInvisitLine(boolean invisitButtonLine) {
		this.invisitButtonLine = invisitButtonLine;
		if (this.invisitButtonLine) {
			mLine.setVisibility(View.INVISIBLE);
		} else {
			mLine.setVisibility(View.VISIBLE);
		}
	}

	public interface onTextChanged {
		void TextChanged(CharSequence charSequence, int start, int before, int count);
	}

	public void enableGoodsAndShopSearch() {
		View v = View.inflate(getContext(), R.layout.v_shop2goods, null);
		vf = (ViewFlipper) v.findViewById(R.id.f_search_vf);
		v.findViewById(R.id.i_search_goods).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enableSearchFlag(SHOPFLAG);
			}
		});
		v.findViewById(R.id.i_search_shop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enableSearchFlag(GOODSFLAG);
			}
		});
		// The toggle replaces whatever view was in the right slot and makes the slot visible.
		setRightView(v);
	}

	public void enableSearchFlag(int searchFlag) {
		// Does nothing until enableGoodsAndShopSearch has built the flipper. Any value other than
		// SHOPFLAG falls through to goods mode, child 0. The listener is notified on every call,
		// even when the mode is unchanged.
		if (vf != null) {
			int name = R.string.t_mseargoodshiht;
			switch (searchFlag) {
				case SHOPFLAG:
					name = R.string.t_msearshophiht;
					vf.setDisplayedChild(1);
					flag = SHOPFLAG;
					break;
				default:
				case GOODSFLAG:
					name = R.string.t_mseargoodshiht;
					vf.setDisplayedChild(0);
					flag = GOODSFLAG;
					break;
			}
			mEditText.setHint(name);
			if (msearchFlagChangeListeren != null)
				msearchFlagChangeListeren.searchFlagChange(flag);
		}
	}

	public void setOnsearchFlagChangeListeren(searchFlagChangeListeren msearchFlagChangeListeren) {
		this.msearchFlagChangeListeren = msearchFlagChangeListeren;
	}

	public int getSearchFlag() {
		return flag;
	}

	public interface searchFlagChangeListeren {
		void searchFlagChange(int searchFlag);
	}

	/**
	 * Applies the limit as given, without the two-space allowance that viewInit adds for phone
	 * input.
	 */
	public void setMaxLength(int maxlength) {
		this.maxlength = maxlength;
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
	}

	// 电话号码按 3-4-4 格式插入空格
	private class PhoneTextChange implements onTextChanged {
		@Override
		public void TextChanged(CharSequence s1, int start, int before, int count) {
			CharSequence s = s1;
			if (s == null || s.length() == 0)
				return;
			// Keeps every non-space character and whatever sits at indexes 3 and 8, and inserts a
			// space whenever the builder reaches 4 or 9 characters ending in a non-space. For
			// example, "13812345678" becomes "138 1234 5678", and that result rebuilds to itself,
			// which stops the setText below from looping.
			StringBuilder s_sb = new StringBuilder();
			for (int j = 0; j < s.length(); j++) {
				if (j == 3 || j == 8 || s.charAt(j) != ' ') {
					s_sb.append(s.charAt(j));
					if ((s_sb.length() == 4 || s_sb.length() == 9) && s_sb.charAt(s_sb.length() - 1) != ' ') {
						s_sb.insert(s_sb.length() - 1, ' ');
					}
				}
			}
			if (!s_sb.toString().equals(s.toString())) {
				// The caret starts just past the edit point. When typing lands where the formatted
				// text has a space, it moves one further to skip that space; when deleting, at a
				// space or elsewhere, it ends at start.
				int index = start + 1;
				if (start < s_sb.length() && s_sb.charAt(start) == ' ') {
					if (before == 0) {
						index++;
					} else {
						index--;
					}
				} else {
					if (before == 1) {
						index--;
					}
				}
				mEditText.setText(s_sb.toString());
				// Clamped so the caret never passes the end of the rebuilt text.
				mEditText.setSelection(Math.min(index, s_sb.length()));
			}
		}
	}

	public void setInputType(int inputType) {
		// The inline comments name the number and phone types. Codes 4 and 5 are the masked and
		// visible states used by the password toggle. A code not listed here passes through
		// unchanged, and -1 leaves the field as it is.
		switch (inputType) {
			case 0:
				inputType = 2;//数字类型
				break;
			case 1:
				inputType = 3;//电话类型
				// A new formatter is created each time code 1 is set. It stays installed if a
				// different code is set later.
				onPhoneChange = new PhoneTextChange();
				break;
			case 4:
				inputType = 129;
				break;
			case 5:
				inputType = 128;
				break;
			case 6:
				inputType = 4;
				break;
			case 7:
				inputType = 8194;
				break;
			case 3:
				inputType = 32;
				break;
			case 2:
				inputType = 1;
				break;
		}
		if (inputType != -1)
			mEditText.setInputType(inputType);
	}

	public String getText() {
		// Returns the text trimmed: leading and trailing spaces are dropped, but the inner spaces
		// the phone formatter adds remain.
		return mEditText == null ? null : mEditText.getText().toString().trim();
	}

	public void setText(CharSequence text) {
		if (mEditText != null)
			mEditText.setText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passes the state to the inner EditText so that input is blocked, not just the
		// container's state.
		mEditText.setEnabled(enabled);
	}
}
