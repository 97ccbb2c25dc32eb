/*
 * Builds and runs the screen for a question answered by moving letter tiles into rows of hole
 * tiles. makeFragmentView inflates the layout and either shows the finished overlay straight away
 * or lays out the tiles with makeTiles and wires every button. Each paid hint follows the same
 * path: checkAndShowHintDialog compares the stored hint count with the cost, the confirm handler
 * calls useHint on the pager activity, and then the PuzzleSolution is changed. After a change,
 * questionState is written through GameState.storeQuestionState. The fields solution and
 * fragmentView are shared by all methods, and onDestroy empties the tile layouts and then destroys
 * the solution.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.ObvoZo.LogoQuiz.quizbase.animation.Animations;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.sharing.Shares;
import com.ObvoZo.LogoQuiz.quizbase.tiles.HoleTile;
import com.ObvoZo.LogoQuiz.quizbase.tiles.LetterTile;
import com.ObvoZo.LogoQuiz.quizbase.tiles.PuzzleSolution;
import com.ObvoZo.LogoQuiz.quizbase.tiles.TileUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.EmptyAlertOnClickListener;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.VibrationUtils;
import com.ObvoZo.LogoQuiz.quizbase.view.QuestionScrollView;

public abstract class BaseQuestionTiledLettersFragment extends QuestionFragment {
    /**
     * Stays null when the question was already completed, because makeTiles is only run for
     * unfinished questions; onDestroy checks for that.
     */
    protected PuzzleSolution solution;
    /**
     * Set by makeFragmentView; every other method looks up its views through it, so none of them
     * can run before the view is made.
     */
    protected View fragmentView;

    /**
     * Zero at start, and elapsedRealtime counts from boot, so the first skip tap normally passes
     * the 500 ms check.
     */
    private long lastSkipClickTime = 0;

    @Override
    protected View makeFragmentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        
       
    	fragmentView = inflater.inflate(R.layout.activity_question_tiled_letters, container, false);

        // A solved question gets no tiles and no button handlers, only the overlay shown without
        // animation.
        if (questionState.isCompleted()) {
            showOverlay(fragmentView, false);  
        } else {

            makeTiles();

            initializeButton(R.id.hint_show_letter_button, new View.OnClickListener() {
        		public void onClick(View v) {
        			VibrationUtils.vibrateOnButton();
        			doHintShowLetter();
        		}
        	});
            
            initializeButton(R.id.hint_remove_letters_button,new View.OnClickListener() {
        		public void onClick(View v) {
        			VibrationUtils.vibrateOnButton();
        			doHintRemoveLetters();
        		}
        	});
        	
        	
            initializeButton(R.id.hint_answer_button, new View.OnClickListener() {
        		public void onClick(View v) {
        			VibrationUtils.vibrateOnButton();
        			doHintShowAnswer();
        		}
        	});
            
            initializeButton(R.id.hint_info_button,new View.OnClickListener() {
        		public void onClick(View v) {
        			VibrationUtils.vibrateOnButton();
        			doHintInfo(v);
        		}
        	});
            
            initializeButton(R.id.skip_question, new View.OnClickListener() {
        		public void onClick(View v) {
        			// Avoid accidental double tap.
        			if (SystemClock.elapsedRealtime() - lastSkipClickTime >= 500) {
        				lastSkipClickTime = SystemClock.elapsedRealtime();
        				
						VibrationUtils.vibrateOnButton();
						Sounds.playButton();
						
						BaseQuestionPagerActivity activity = (BaseQuestionPagerActivity) getActivity();
						activity.changeQuestion(questionId);
					}
        		}
        	});
            
            initializeButton(R.id.share_question, new View.OnClickListener() {
    			public void onClick(View v) {
    				VibrationUtils.vibrateOnButton();
    				doShareQuestion();
    			}
    		});
            
            initializeButton(R.id.clear_last_letter, new View.OnClickListener() {
        		public void onClick(View v) {
        			VibrationUtils.vibrateOnButton();
        			Sounds.playRemoveLetter();
        			solution.clearLastLetter();
        			// The solution's letters are held in questionState, so it is stored after
        			// every clear to keep the saved progress in step.
        			GameState.storeQuestionState(questionState);
        		}
        	});
            initializeButton(R.id.clear_all_letters, new View.OnClickListener() {
        		public void onClick(View v) {
        			VibrationUtils.vibrateOnButton();
        			Sounds.playRemoveLetter();
        			solution.clearAllLetters();
        			GameState.storeQuestionState(questionState);
        		}
        	});
        	
        }
        
        final View finalView = fragmentView;
        // Sizes are only known after layout, so the scroll check runs in a global layout callback;
        // the listener stays registered and is called again on later layout passes, including for
        // completed questions.
        fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	@Override
        	public void onGlobalLayout() {
        		QuestionScrollView scrollView = (QuestionScrollView) finalView.findViewById(R.id.question_scroll_view);
        		// The hint and bouncing arrow appear only when the tiles overflow the scroll view,
        		// and the fragment registers itself with the scroll view.
        		if (scrollView.canScrollDown()) {
        			View scrollHint = finalView.findViewById(R.id.question_more_letters_hint);
        			View scrollAnimation = finalView.findViewById(R.id.question_more_letters_arrow);
        			scrollHint.setVisibility(View.VISIBLE);
        			scrollView.registerScrollDownHint(BaseQuestionTiledLettersFragment.this);
        			scrollAnimation.startAnimation(Animations.pointDownAnimation());
        		}
        	}
        });
        
        return fragmentView;
    }
    
    /**
     * Stops the arrow animation and removes the hint, undoing what the layout listener showed.
     */
    public void hideScrollAnimation() {
    	fragmentView.findViewById(R.id.question_more_letters_arrow).clearAnimation();
    	fragmentView.findViewById(R.id.question_more_letters_hint).setVisibility(View.GONE);
    }
    
    /**
     * System haptics and click sounds are turned off so the handlers' own VibrationUtils and
     * Sounds calls are the only feedback.
     */
    private void initializeButton(int buttonId, View.OnClickListener listener) {
    	View button = fragmentView.findViewById(buttonId);
    	button.setHapticFeedbackEnabled(false);
		button.setSoundEffectsEnabled(false);
		button.setOnClickListener(listener);	
    }
    
    private void makeTiles() {
    	// Sizes are derived from 95% of the screen width; with a width of 1080, maxWidth is 1026,
    	// and if 12 hole tiles fit in a row the hole size is 1026/12 - 1 = 84, the word margin
    	// 84/16 + 2 = 7 and the row margin 84/100 + 1 = 1.
    	int maxWidth = (int) (Constants.SCREEN_WIDTH * 0.95);
        // These sizes are static fields of TileUtils, so they are shared by every fragment and are
        // set here before the solution and its tiles are created.
        TileUtils.holeTileSize = maxWidth / Constants.HOLE_TILES_IN_ROW - 1;
        TileUtils.letterTileSize = maxWidth / Constants.LETTER_TILES_IN_ROW - 1;
        TileUtils.tileWordMargin = TileUtils.holeTileSize / 16 + 2;
        TileUtils.tileRowMargin = TileUtils.holeTileSize / 100 + 1;
        
        solution = new PuzzleSolution(this, question.getState(), question.getAnswer());
        
        makeHoleTiles(maxWidth);
        makeLetterTiles(maxWidth);
    }

	/**
	 * Wraps letter tiles greedily into rows: with maxWidth 100 and tiles 40 wide, two fit (80) and
	 * the third would make 120, so it starts a new row.
	 */
	private void makeLetterTiles(int maxWidth) {
		LinearLayout rows = (LinearLayout) fragmentView.findViewById(R.id.question_letter_tiles);
        LinearLayout lettersRow = null;
        int widthSoFar = 0;
        for (int i = 0; i < solution.getLetterTiles().length; i++) {
        	LinearLayout letterLayout = TileUtils.makeHorizontalLayout(getActivity(), TileUtils.LayoutType.NO_BORDER);
        	LetterTile tile = solution.getLetterTiles()[i];
    		letterLayout.addView(tile);
    		// A spec of 0 is UNSPECIFIED, so the layout reports its natural width, which is what
    		// the row width is summed from.
    		letterLayout.measure(0, 0);
    		int itemWidth = letterLayout.getMeasuredWidth();
            // The first tile always opens a row, and a tile wider than maxWidth still gets a row
            // of its own instead of being dropped.
            if (lettersRow == null || (itemWidth + widthSoFar) > maxWidth) {
            	lettersRow = TileUtils.makeHorizontalLayout(getActivity(), TileUtils.LayoutType.ROW);
                rows.addView(lettersRow);
                widthSoFar = 0;    
            }
            lettersRow.addView(letterLayout);
            widthSoFar += itemWidth;
        }
	}

	/**
	 * Puts whole words into rows of hole tiles, moving a word to a new row when it does not fit;
	 * only a word wider than a full row is split with a hyphen.
	 */
	private void makeHoleTiles(int maxWidth) {
		LinearLayout rows = (LinearLayout) fragmentView.findViewById(R.id.question_letter_holes);
        LinearLayout currentRow = null;
        int widthSoFar = 0;
        for (int i = 0; i < solution.getWordsTiles().length; i++) {
        	LinearLayout currentWord = TileUtils.makeHorizontalLayout(getActivity(), TileUtils.LayoutType.WORD);

        	HoleTile[] wordTiles = solution.getWordsTiles()[i];
        	for (HoleTile tile : wordTiles) {
        		currentWord.addView(tile);
        	}
        	
        	currentWord.measure(0, 0);
        	// Each pass either splits off the front of the word or starts a fresh row, then
        	// re-checks: at widthSoFar 70 a 50-wide word gives 120 > 100, so a new row opens and
        	// 50 then fits.
        	while (currentWord.getMeasuredWidth() + widthSoFar > maxWidth) {
        		// Cut up the word only when it alone is wider than the max width
        		if (widthSoFar == 0) {
        			// Split by filling the remaining space of the row
        			LinearLayout head = TileUtils.makeHorizontalLayout(getActivity(), TileUtils.LayoutType.WORD);
        			head.measure(0, 0);
        			// Tiles are moved from the front of the word until the head reaches maxWidth
        			// minus two hole sizes, which leaves room for the hyphen tile added after it.
        			while (head.getMeasuredWidth() < maxWidth - 2 * TileUtils.holeTileSize) { 
        				View tile = currentWord.getChildAt(0);
        				currentWord.removeViewAt(0);
        				head.addView(tile);
        				head.measure(0, 0);
        			}
        			
        			head.addView(TileUtils.makeHyphenTile(this));
        			currentRow = TileUtils.makeHorizontalLayout(getActivity(), TileUtils.LayoutType.ROW);
        			currentRow.addView(head);
        			rows.addView(currentRow);
        			// The rest of the word is measured again so the loop condition sees its
        			// reduced width.
        			currentWord.measure(0, 0);
        		}
        			
    			// After a split the rest always begins on a new row, and widthSoFar is reset so
    			// the next check compares the rest alone against maxWidth.
    			currentRow = TileUtils.makeHorizontalLayout(getActivity(), TileUtils.LayoutType.ROW);
        		rows.addView(currentRow);
        		widthSoFar = 0;
        	}
        	
        	// Covers the first word when it fits without any split, since no row exists yet.
        	if (currentRow == null) {
            	currentRow = TileUtils.makeHorizontalLayout(getActivity(), TileUtils.LayoutType.ROW);
                rows.addView(currentRow);
        	}
        	
        	currentRow.addView(currentWord);
        	widthSoFar += currentWord.getMeasuredWidth();
        }
	}

	@Override
	protected void onShowOverlay(View v, boolean animate) {
		// Buttons in all four areas are disabled before any fade, so taps made during the
		// animation do nothing.
		final View tilesView = fragmentView.findViewById(R.id.question_letter_tiles);
        final View holesView = fragmentView.findViewById(R.id.question_letter_holes);
        final View leftButtonsView = fragmentView.findViewById(R.id.left_buttons_column);
        final View rightButtonsView = fragmentView.findViewById(R.id.right_buttons_column);
        
        TileUtils.disableButtonsInView((ViewGroup) tilesView);
        TileUtils.disableButtonsInView((ViewGroup) holesView);
        TileUtils.disableButtonsInView((ViewGroup) leftButtonsView);
        TileUtils.disableButtonsInView((ViewGroup) rightButtonsView);
        
        if (animate) {
        	Animation fadeOut = Animations.fadeOutAnimation();
        	// One animation object is shared by the four views, and its end listener hides all of
        	// them together; tiles and holes become GONE and free their space, while the button
        	// columns become INVISIBLE and keep theirs.
        	fadeOut.setAnimationListener(new Animations.DefaultAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					tilesView.setVisibility(View.GONE);
					holesView.setVisibility(View.GONE);
					leftButtonsView.setVisibility(View.INVISIBLE);
					rightButtonsView.setVisibility(View.INVISIBLE);
				}
        	});
        	
        	tilesView.startAnimation(fadeOut);
        	holesView.startAnimation(fadeOut);
        	leftButtonsView.startAnimation(fadeOut);
        	rightButtonsView.startAnimation(fadeOut);
        } else {
        	tilesView.setVisibility(View.GONE);
        	holesView.setVisibility(View.GONE);
        	leftButtonsView.setVisibility(View.INVISIBLE);
        	rightButtonsView.setVisibility(View.INVISIBLE);
        }
        
	}
	
	public void onCorrectAnswer(boolean shouldEarnHints) {
		onCorrectAnswer(fragmentView, shouldEarnHints);
	}
	
	/**
	 * Returns false when the fragment is detached, and otherwise returns the activity's answer;
	 * callers apply a hint only when this is true.
	 */
	private boolean useHint(int cost) {
		BaseQuestionPagerActivity activity = (BaseQuestionPagerActivity) getActivity();
		// The activity may be null when the fragment is detached
		return activity == null ? false : activity.useHint(cost);
	}
    
	protected void doShareQuestion() {
		Shares.allMethods().showShareDialog(getActivity(), question, true);
	}
	
	protected void doHintInfo(View view) {
		// An info hint already paid for is shown again for free.
		if (questionState.isInfoHintUsed()) {
			showQuestionInfoHint();
		} else {
			final int cost = Constants.HINT_INFO_COST;
			checkAndShowHintDialog(R.string.hint_show_info_alert_text, cost,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (useHint(cost)) {
								questionState.setInfoHintUsed(true);
								showQuestionInfoHint();
								GameState.storeQuestionState(questionState);
							}
						}
					});
		}
	}
	
	protected void showQuestionInfoHint() {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
		alertBox.setTitle(R.string.info_hint_title);
		alertBox.setIcon(android.R.drawable.ic_dialog_info);
		alertBox.setMessage(getInfoHintMessage());
		alertBox.setNeutralButton(android.R.string.ok, EmptyAlertOnClickListener.instance);						
		alertBox.show();
		
		Sounds.playShowPopup();
	}

	protected String getInfoHintMessage() {
		return question.getInfo();
	}

	protected void doHintShowLetter() {
		if (!solution.canPutLetterHint()) {
			DialogUtils.toastShort(getActivity().getApplicationContext(), R.string.hint_show_letter_unavailable);
			return;
		}
		
		final int cost = Constants.HINT_LETTER_COST;
		checkAndShowHintDialog(R.string.hint_show_letter_alert_text, cost, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The letter is placed before the hint is charged; state is stored only
						// when the charge succeeds and the puzzle is not solved by that letter.
						Integer solvedAtIndex = solution.solveLetterHint();
						if (solvedAtIndex != null) {
							if (useHint(cost) && !solution.isSolved()) {
								GameState.storeQuestionState(questionState);
							}
						} else {
							// this should never happen, as the hint should only be available when possible
							DialogUtils.toastShort(getActivity().getApplicationContext(), R.string.hint_show_letter_failed);
						}
					}
				});
	}
	
	protected void doHintRemoveLetters() {
		if (!solution.canRemoveLettersHint()) {
			DialogUtils.toastShort(getActivity().getApplicationContext(), R.string.hint_remove_letters_unavailable);
			return;
		}
		
		final int cost = Constants.HINT_REMOVE_LETTERS_COST;
		checkAndShowHintDialog(R.string.hint_remove_letters_alert_text, cost, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Unlike the letter hint, this one charges first and changes the solution
						// only when the charge succeeds.
						if (useHint(cost)) {
							solution.removeLettersHint();
							GameState.storeQuestionState(questionState);
						}
					}
				});
	}
	
	/**
	 * There is no availability check; once paid, the question is completed through onCorrectAnswer
	 * with no hints earned.
	 */
	protected void doHintShowAnswer() {
		final int cost = Constants.HINT_ANSWER_COST;
		checkAndShowHintDialog(R.string.hint_show_answer_alert_text, cost, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (useHint(cost)) {
							onCorrectAnswer(false);
						}
					}
				});
	}
	
	protected void showHintAlert(int hintMessageId, int cost, DialogInterface.OnClickListener onConfirm) {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
		alertBox.setTitle(R.string.use_hint_title);
		alertBox.setIcon(android.R.drawable.ic_dialog_info);
		// The cost is passed twice: once to pick the plural form and once as the format argument,
		// and that text fills the hint message.
		alertBox.setMessage(getString(hintMessageId, getResources().getQuantityString(R.plurals.hint_cost_text, cost, cost)));
		alertBox.setNegativeButton(android.R.string.cancel, EmptyAlertOnClickListener.instance);
		alertBox.setPositiveButton(android.R.string.ok, onConfirm);
		alertBox.show();
		
		Sounds.playShowPopup();
	}
	
	private void checkAndShowHintDialog(int hintMessageId, final int cost, DialogInterface.OnClickListener onConfirm) {
		// This check only decides which dialog to show; the hints are spent in useHint when the
		// player confirms.
		if (GameState.getHintsAvailable() >= cost) {
			showHintAlert(hintMessageId, cost, onConfirm);
		} else {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setTitle(R.string.not_enough_hints_title);
			alertBox.setIcon(android.R.drawable.ic_dialog_alert);
			alertBox.setMessage(R.string.not_enough_hints_alert_text);
			alertBox.setNeutralButton(android.R.string.ok, EmptyAlertOnClickListener.instance);						
			alertBox.show();
			
			Sounds.playShowPopup();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// When solution is null no tiles were ever built, so there is nothing to clear.
		if (solution != null) {
			// Remove the background drawables from the tiles
			if (solution.getLetterTiles() != null) {
				for (LetterTile tile : solution.getLetterTiles())
					tile.setBackgroundDrawable(null);
			}
			if (solution.getAllHoleTiles() != null) {
				for (HoleTile tile : solution.getAllHoleTiles())
					tile.setBackgroundDrawable(null);
			}
			
			// Clear the references to the tiles
			LinearLayout letters = (LinearLayout) fragmentView.findViewById(R.id.question_letter_tiles);
			letters.removeAllViews();
			LinearLayout holes = (LinearLayout) fragmentView.findViewById(R.id.question_letter_holes);
			// The direct children of the holes container are the row layouts made by
			// makeHoleTiles; each is emptied before the container itself.
			for (int i = 0; i < holes.getChildCount() ; i++) {
				View word = holes.getChildAt(i);
				if (word != null) {
					((LinearLayout)word).removeAllViews();
				}
			}
			holes.removeAllViews();
			// The solution is destroyed only after its tiles are detached from every layout.
			solution.destroy();
		}
	}
	
	/**
	 * Needs solution, so it must not be called for a question that was completed when its view was
	 * made; the cleared state is then stored.
	 */
	public void reset() {
		solution.reset();
		Sounds.playRemoveLetter();
		GameState.storeQuestionState(questionState);
	}

}
