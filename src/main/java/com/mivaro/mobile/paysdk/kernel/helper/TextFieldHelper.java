/*
 * Attaches behavior to EditText fields: clear buttons whose visibility follows focus and content,
 * live space grouping of digits, and watchers that undo an edit failing a format or length check
 * by restoring the previous text. The formatting watchers work within one TextWatcher cycle.
 * beforeTextChanged saves the old text, onTextChanged copies the new text into a buffer and
 * validates or regroups it, and afterTextChanged writes the buffer back and restores the cursor.
 * Every setText inside a callback re-enters the same watcher, so the edited and reverting flags
 * mark those nested passes and stop them from processing the text again.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextFieldHelper {

	/**
	 * This is an instance method because FormattedInputWatcher is an inner class and needs an
	 * enclosing TextFieldHelper; the static binders create a throwaway instance just to reach it.
	 */
	private TextWatcher createWatcher(EditText inputField, View clearBtn, int inputType, int maxLength) {
		return new FormattedInputWatcher(inputField, clearBtn, inputType, maxLength);		
	}
	
	/**
	 * The button clears the field and hides itself, and after a focus change it shows only while
	 * the field is focused and non-empty. The type 1 watcher keeps it updated while typing and
	 * groups 11 digits as 3-4-4, which with two spaces gives the cap of 13.
	 */
	public static void bindClearButton(final EditText inputField, final View clearBtn) {
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputField.getText().clear();
				clearBtn.setVisibility(View.GONE);
			}
		});
		inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(inputField.getText().toString()))
					clearBtn.setVisibility(View.VISIBLE);
				else
					clearBtn.setVisibility(View.GONE);
			}
		});
		inputField.addTextChangedListener((new TextFieldHelper())
				.createWatcher(inputField, clearBtn, 1, 13));
	}


	public static void bindClearButtonWithKeyboard(final EditText inputField, final View clearBtn,
	                                               final SafeKeyboardPopWindow popWindow) {
		// The click listener set by bindClearButton is replaced below, because a view holds only
		// one. After a click, the button is hidden by the watcher when it sees the empty text.
		TextFieldHelper.bindClearButton(inputField, clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputField.setText("");
				inputField.requestFocus();
				popWindow.setDeleteListener(null);
			}
		});	
	}
	
	/**
	 * A null clearBtn makes this a no-op, with no formatting either. The type 2 watcher groups up
	 * to 19 digits in fours, so the cap of 23 is 19 digits plus four spaces.
	 */
	public static void bindOptionalClearButton(final EditText inputField, final View clearBtn) {
		if (clearBtn != null) {

			clearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputField.setText("");
				}
			});
			if(TextUtils.isEmpty(inputField.getText()))
				clearBtn.setVisibility(View.GONE);
			else
				clearBtn.setVisibility(View.VISIBLE);
			
			inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && !TextUtils.isEmpty(inputField.getText()))
						clearBtn.setVisibility(View.VISIBLE);
					else
						clearBtn.setVisibility(View.GONE);
				}
			});
			inputField.addTextChangedListener((new TextFieldHelper())
					.createWatcher(inputField, clearBtn, 2, 23));
		}
	}

	public static void bindClearButtonAutoHide(final EditText inputField, final View clearBtn) {
		// Unlike bindClearButton, no formatting watcher is added. The plain watcher below shows
		// the button whenever the text is non-empty after a change, even without focus.
		if (inputField != null && clearBtn != null) {
			clearBtn.setVisibility(View.GONE);
			clearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputField.setText("");
					inputField.requestFocus();
				}
			});

			inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && !TextUtils.isEmpty(inputField.getText().toString()))
						clearBtn.setVisibility(View.VISIBLE);
					else
						clearBtn.setVisibility(View.GONE);
				}
			});
			inputField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (inputField.getText().toString().length() > 0) {
						clearBtn.setVisibility(View.VISIBLE);
					} else {
						clearBtn.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	public static void bindClearButtonWithKeyboardAutoHide(final EditText inputField, final View clearBtn,
														   final SafeKeyboardPopWindow popWindow) {
		// Same as bindClearButtonAutoHide, except that a click also clears the keyboard popup's
		// delete listener after emptying and refocusing the field.
		if (inputField != null && clearBtn != null) {
			clearBtn.setVisibility(View.GONE);
			clearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputField.setText("");
					inputField.requestFocus();
					popWindow.setDeleteListener(null);
				}
			});

			inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && !TextUtils.isEmpty(inputField.getText().toString()))
						clearBtn.setVisibility(View.VISIBLE);
					else
						clearBtn.setVisibility(View.GONE);
				}
			});
			inputField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (inputField.getText().toString().length() > 0) {
						clearBtn.setVisibility(View.VISIBLE);
					} else {
						clearBtn.setVisibility(View.GONE);
					}
				}
			});
		}

	}
	
	/**
	 * Puts a space after each group of characters. Group sizes come from groupings, and the last
	 * size repeats once the list runs out: sizes 3,4 turn "123456789012345" into "123 4567 8901
	 * 2345". At least one size is required, because the repeat step reads the last element. Text
	 * of 3 characters or fewer is never regrouped.
	 */
	public static void addSpaceGrouping(final EditText editText, final int... groupings) {
		editText.addTextChangedListener(new TextWatcher() {

		    // edited marks that onTextChanged chose to regroup, so afterTextChanged does the work,
		    // and the nested pass caused by its own setText only clears the flag.
		    int previousLength = 0, currentLength = 0;
		    boolean edited = false;
		    int cursorPosition = 0;
		    private StringBuffer digitBuffer = new StringBuffer();
		    private int maxGroups = 7;
		    private char[] groupChars;
		    private int groupIndex = 0;

		    @Override
		    public void onTextChanged(CharSequence s, int start,
		            int before, int count) {
		        currentLength = s.length();
		        // we need to differentiate Backspace from any other character
		        digitBuffer.append(s.toString());
		        // If the text has been modified:
		        if (currentLength != previousLength && currentLength > 3 && !edited) {
		            int offset = 0, i = 0;
		            cursorPosition = editText.getSelectionEnd();
		            // on deletion, also drop the character removed next to a separator
		            if (cursorPosition != 0 && currentLength < previousLength) {
		                int selectionEnd = editText.getSelectionEnd();
		                // Only boundaries 1 to 6 are checked. With sizes 3,4, deleting the space
		                // in "123 4567" leaves the cursor at 3, which matches boundary 1, so '3'
		                // is dropped too and the result regroups to "124 567".
		                for (i = 1; i < maxGroups; i++) {
		                    offset = groupings(i);
		                    if(cursorPosition < previousLength) {
		                        if (cursorPosition == offset + i - 1) {
		                            digitBuffer.deleteCharAt(selectionEnd - 1);
		                            cursorPosition--;
		                        }
		                    }else {
		                        if (cursorPosition == offset + i) {
		                            digitBuffer.deleteCharAt(selectionEnd - 1);
		                            cursorPosition--;
		                        }
		                    }
		                }
		            }
		            edited = true;
		        }
		        else {
		            edited = false;
		        }
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start,
		            int count, int after) {
		        // Store the previous length
		        previousLength = s.length();
		        // The buffer is emptied before each change so that onTextChanged can refill it
		        // with the complete new text.
		        if (digitBuffer.length() > 0)
		            digitBuffer.delete(0, digitBuffer.length());
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		        if (edited) {
		            cursorPosition = editText.getSelectionEnd();
		            int i = 0;
		            // Separators are removed first, so regrouping always starts from the bare
		            // characters whatever spacing the edit left.
		            while (i < digitBuffer.length()) {
		                if (digitBuffer.charAt(i) == ' ')
		                    digitBuffer.deleteCharAt(i);
		                else {
		                    i++;
		                }
		            }

		            groupIndex = 0;
		            for (int j = 0; j < digitBuffer.length(); j++) {
		                // Boundary n sits at groupings(n) plus the n - 1 spaces already inserted.
		                // Each insert shifts later characters right, so j walks positions in the
		                // output.
		                if (j == groupings(groupIndex + 1) + groupIndex) {
		                    groupIndex++;
		                    digitBuffer.insert(j, ' ');
		                }
		            }

		            // move the cursor over the inserted or removed separators
		            if (currentLength > previousLength) {
		                // Typing "4" after "123" with sizes 3,4 leaves the cursor at 4, which
		                // equals groupings(1) + 1, so it moves to 5, after "123 4".
		                for (int j = 1; j < maxGroups; j++) {
		                    if (cursorPosition == groupings(j) + j) {
		                        cursorPosition++;
		                    }
		                }
		            } else {
		                // A cursor on a separator index moves one left; in the deletion example, 3
		                // becomes 2.
		                for (int j = 1; j < maxGroups; j++) {
		                    if (cursorPosition == groupings(j) + j - 1) {
		                        cursorPosition--;
		                    }
		                }
		            }

		            groupChars = new char[digitBuffer.length()];
		            digitBuffer.getChars(0, digitBuffer.length(), groupChars, 0);

		            String fianlStr = digitBuffer.toString();
		            // Clamping keeps the cursor between 0 and the text length so setSelection gets
		            // a valid index.
		            if (cursorPosition > fianlStr.length()) {
		                cursorPosition = fianlStr.length();
		            } else if (cursorPosition < 0) {
		                cursorPosition = 0;
		            }

		            // setText re-enters this watcher while edited is still true, so the nested
		            // onTextChanged only clears the flag and no second regrouping happens.
		            editText.setText(fianlStr);
		            // Set the cursor back to the position it was in earlier.
		            Selection.setSelection(editText.getText(), cursorPosition);
		            edited = false;
		        }
		    }

		    // Returns how many characters come before boundary n, by summing the first n sizes and
		    // repeating the last size beyond the list. Sizes 4,6 give 0 for n = 0, 4 for 1, 10 for
		    // 2 and 16 for 3.
		    private int groupings(int groups) {
		        int offset = 0;
		        if(groups <= groupings.length) {
		            for(int i = 0; i < groups; i++) {
		                offset += groupings[i];
		            }
		        }else {
		            for(int i = 0; i < groupings.length; i++) {
		                offset += groupings[i];
		            }
		            int temp = groupings[groupings.length - 1];
		            for(int i = groupings.length; i < groups; i++) {
		                offset += temp;
		            }
		        }
		        return offset;
		    }
		});
	}

	public static void bindIdCardMask(EditText idCardField) {
		// The type 3 watcher has no clear button. It accepts 18 digits, or 17 digits followed by x
		// or X, grouped 6-8-4, and the two spaces make the cap of 20.
		idCardField.addTextChangedListener((new TextFieldHelper())
				.createWatcher(idCardField, null, 3, 20));
				
	}

	public static void bindDigitLimit(EditText digitField) {
		TextFieldHelper o = new TextFieldHelper();
		// Limits the field to six digits. An outer instance is created because DigitLimitWatcher
		// is an inner class.
		digitField.addTextChangedListener(o.new DigitLimitWatcher(digitField));
	}

	/**
	 * Each instance serves one field and keeps that field's saved text, buffer and flags between
	 * callbacks.
	 */
	final class FormattedInputWatcher implements TextWatcher {
		EditText inputField;
		View clearBtn;
		// inputType 1: up to 11 digits grouped 3-4-4; 2: up to 19 digits grouped by 4; 3: 18-digit id number, may end with x/X
		int inputType, maxLength, cursorPosition, previousLength, currentLength;
		/**
		 * reverting is set when a rejected edit starts restoring previousText, and the nested
		 * afterTextChanged clears it. While it is set, beforeTextChanged keeps the old saved text.
		 */
		boolean edited = false, reverting;
		String previousText;
		int savedCursor = 0;

		StringBuffer digitBuffer = new StringBuffer();

		char separator = ' ';

		FormattedInputWatcher(EditText inputField, View clearBtn, int inputType, int maxLength) {
			this.inputField = inputField;
			this.clearBtn = clearBtn;
			this.inputType = inputType;
			this.maxLength = maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Logger.logError("---beforeTextChanged---", reverting + "--" + s);
			// Text containing '*' is not saved either, so previousText and previousLength keep the
			// values from the last text without '*'.
			if (reverting || s.toString().contains("*")) {
				return;
			}
			previousText = s.toString();
			previousLength = s.length();
			digitBuffer.delete(0, digitBuffer.length());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger.logError("---onTextChanged---", "" + edited + "::" + reverting);

			currentLength = s.length();
			digitBuffer.append(s);

			// Only a length change in a first-level pass is processed. Same-length changes, and
			// the nested pass that restores previousText, fall to the else branch, which places
			// the cursor at savedCursor. Example: typing "a" after "123" fails the pattern, "123"
			// is set back, and the nested pass puts the cursor at 3.
			if (currentLength != previousLength && !edited && !reverting) {
				edited = true;
				if (clearBtn != null) {
					if (TextUtils.isEmpty(s))
						clearBtn.setVisibility(View.GONE);
					else
						clearBtn.setVisibility(View.VISIBLE);
				}
				if (s.toString().contains("*")) {
					// 处理*****切换input类型时
					inputField.setText(digitBuffer.substring(0, previousLength));
				} else {
					// On success, checkAndFormat leaves the regrouped text in digitBuffer. On
					// failure, the old text is restored and reverting makes the nested callbacks
					// skip.
					reverting = !checkAndFormat();
					if (reverting) {
						savedCursor = previousLength;
						inputField.setText(previousText);
					}
				}
			} else {
				if (reverting) {
					inputField.setSelection(savedCursor);
				}
				edited = false;
				savedCursor = 0;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Logger.logError("---afterTextChanged---", "" + edited + "::" + reverting);

			// A revert ends here: the nested afterTextChanged finds reverting set and clears it,
			// and the outer call finds edited already cleared.
			if (reverting || edited == false || s.toString().contains("*")) {
				reverting = false;
				return;
			}
			edited = false;

			if (inputField.getSelectionEnd() != 0)
				cursorPosition = inputField.getSelectionEnd();
			// Typing "4" after "123" in type 1 leaves the selection end at 4, the text length, so
			// the cursor goes to the end of "123 4", position 5.
			boolean cursorAtEnd = inputField.getSelectionEnd() != 0 && inputField.getSelectionEnd() == s.length();

			String str = digitBuffer.toString();
			// A cursor at the end stays at the end, past any separators just added.
			if (cursorAtEnd)
				cursorPosition = str.length();
			// This re-enters the watcher with edited cleared. If the length changed, the text goes
			// through checkAndFormat again, which leaves already-grouped text unchanged.
			inputField.setText(str);
			Editable etext = inputField.getText();

			Logger.logError("--setSelection---", str.length() + "::" + cursorPosition + "::" + inputField.getSelectionStart() + "::"
					+ inputField.getSelectionEnd());
			try {
				Selection.setSelection(etext, cursorPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reverting = false;
		}

		/**
		 * Removes separators, checks the bare text against the type's pattern, regroups it, and
		 * rejects anything longer than maxLength. Type 1 allows 1 to 11 digits, type 2 allows 1 to
		 * 19, and type 3 allows 1 to 18 digits or 17 digits followed by x or X. Empty text passes
		 * untouched. An inputType outside 1 to 3 never matches, so every non-empty edit is
		 * rejected.
		 */
		private boolean checkAndFormat() {

			String editData = digitBuffer.toString();
			if (!TextUtils.isEmpty(editData)) {

				editData = editData.replaceAll(separator + "", "");
				digitBuffer = new StringBuffer(editData);
				Logger.logDebug("editData =" + editData);

				String regex = "[0-9]{1,11}";
				switch (inputType) {
				case 1:
					regex = "[0-9]{1,11}";
					break;
				case 3:
					regex = "[0-9]{1,18}";
					break;
				case 2:
					regex = "[0-9]{1,19}";
					break;
				}

				Pattern p = Pattern.compile(regex);

				Pattern p2 = Pattern.compile("[0-9]{17}x|[0-9]{17}X");// 验证身份证含有x的情况
				Matcher m2 = p2.matcher(digitBuffer.toString());

				boolean isMatch = false;
				switch (inputType) {
				case 1:
					isMatch = p.matcher(digitBuffer.toString()).matches();
					break;
				case 3:
					isMatch = p.matcher(digitBuffer.toString()).matches() | m2.matches();
					break;
				case 2:
					isMatch = p.matcher(digitBuffer.toString()).matches();
					break;
				}

				Logger.logError("---isMatch---", digitBuffer.toString() + "::" + isMatch);
				if (!isMatch) {
					return false;
				}

				// Positions count in the growing output. Type 1 inserts at 3 and 8, so
				// "12345678901" becomes "123 4567 8901". Type 3 inserts at 6 and 15, giving 6-8-4.
				// Type 2 inserts wherever i + 1 is a multiple of 5, giving groups of four.
				for (int i = 0; i < digitBuffer.length(); i++) {
					switch (inputType) {
					case 2:
						if ((i + 1) % 5 == 0) {
							digitBuffer.insert(i, separator);
						}
						break;
					case 1:
						if (i == 3 || i == 8) {
							digitBuffer.insert(i, separator);
						}
						break;
					case 3:
						if (i == 6 || i == 15) {
							digitBuffer.insert(i, separator);
						}
						break;
					default:
						break;
					}
				}
			}
			// With the callers' caps of 13, 23 and 20, this equals the longest text each pattern
			// allows once spaces are added.
			if (digitBuffer.length() > maxLength) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Same save-and-revert cycle as FormattedInputWatcher, but with no grouping and no clear
	 * button: any non-digit other than a space, or a seventh digit, restores the previous text.
	 */
	final class DigitLimitWatcher implements TextWatcher {
		EditText inputField;

		int maxLength, cursorPosition, previousLength, currentLength;
		boolean edited = false, reverting;
		String previousText;
		int savedCursor = 0;

		StringBuffer digitBuffer = new StringBuffer();

		char separator = ' ';

		DigitLimitWatcher(EditText inputField) {
			this.inputField = inputField;
			this.maxLength = 6;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Logger.logError("---beforeTextChanged---", reverting + "--" + s);
			if (reverting) {
				return;
			}
			previousText = s.toString();
			previousLength = s.length();
			digitBuffer.delete(0, digitBuffer.length());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger.logError("---onTextChanged---", "" + edited + "::" + reverting);

			currentLength = s.length();
			digitBuffer.append(s);

			if (currentLength != previousLength && !edited && !reverting) {
				edited = true;

				String editData = digitBuffer.toString();
				if (!TextUtils.isEmpty(editData)) {

					// Spaces are removed rather than rejected: "12 3" passes as "123", which
					// afterTextChanged then writes back.
					editData = editData.replaceAll(separator + "", "");
					digitBuffer = new StringBuffer(editData);
					Logger.logDebug("editData =" + editData);

					String regex = "[0-9]{1,6}";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(digitBuffer.toString());

					boolean isMatch = m.matches();
					if (!isMatch) {
						reverting = true;
					} else {
						if (digitBuffer.length() > maxLength) {
							reverting = true;
						} else {
							reverting = false;
						}
					}
				} else {
					// Empty text has length 0 and is never over the cap, so clearing the field
					// always passes.
					if (digitBuffer.length() > maxLength) {
						reverting = true;
					} else {
						reverting = false;
					}
				}

				if (reverting) {
					Logger.logError("---onTextChanged--check--", "" + reverting);
					savedCursor = previousLength;
					inputField.setText(previousText);
				}
			} else {
				if (reverting) {
					inputField.setSelection(savedCursor);
				}
				edited = false;
				savedCursor = 0;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Logger.logError("---afterTextChanged---", "" + edited + "::" + reverting);

			if (reverting || edited == false) {
				reverting = false;
				return;
			}
			edited = false;

			if (inputField.getSelectionEnd() != 0)
				cursorPosition = inputField.getSelectionEnd();

			String str = digitBuffer.toString();
			inputField.setText(str);
			Editable etext = inputField.getText();

			Logger.logError("--setSelection---", str.length() + "::" + cursorPosition + "::" + inputField.getSelectionStart() + "::"
					+ inputField.getSelectionEnd());
			try {
				Selection.setSelection(etext, cursorPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reverting = false;
		}

	}
}
