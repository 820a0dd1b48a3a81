/*
 * Holds every view of a section list row as final fields. These are title, headline and text
 * blocks, five numbered question labels each with an answer field and a container, an audio area,
 * and complete, journal and askexpert parts. inflate creates the row detached, adds it to a parent
 * only when asked, and passes the root to bind. bind resolves twenty-nine children one by one in a
 * fixed order, wrapping the audio child in its own IncludeAudioViewBinding. It builds the holder
 * only when all are found; otherwise it throws a NullPointerException naming the first id it could
 * not find.
 */
package com.zalnolia.divorceddadvocate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnolia.divorceddadvocate.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * answer1 to answer5 are editable fields, so text typed by the user is read through these
   * references; the code ties none of them to any other view.
   */
  @NonNull
  public final EditText answer1;

  @NonNull
  public final EditText answer2;

  @NonNull
  public final EditText answer3;

  @NonNull
  public final EditText answer4;

  @NonNull
  public final EditText answer5;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final LinearLayout askexpertView;

  /**
   * This is not a view but the holder built by IncludeAudioViewBinding.bind from the child with id
   * audioLL, so the audio views are reached through this object.
   */
  @NonNull
  public final IncludeAudioViewBinding audioLL;

  @NonNull
  public final Button completeBtn;

  @NonNull
  public final LinearLayout completebtnLL;

  @NonNull
  public final TextView headlineTV;

  @NonNull
  public final LinearLayout headlineView;

  @NonNull
  public final Button journalBtn;

  @NonNull
  public final LinearLayout journalbtnLL;

  /**
   * Each numbered label has a LinearLayout partner with the same number plus LL; both are looked
   * up separately, so removing either from the layout makes bind fail.
   */
  @NonNull
  public final TextView question1;

  @NonNull
  public final LinearLayout question1LL;

  @NonNull
  public final TextView question2;

  @NonNull
  public final LinearLayout question2LL;

  @NonNull
  public final TextView question3;

  @NonNull
  public final LinearLayout question3LL;

  @NonNull
  public final TextView question4;

  @NonNull
  public final LinearLayout question4LL;

  @NonNull
  public final TextView question5;

  @NonNull
  public final LinearLayout question5LL;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView textTV;

  /**
   * textView is a LinearLayout, not a TextView; the text view inside this part of the layout is
   * textTV.
   */
  @NonNull
  public final LinearLayout textView;

  @NonNull
  public final TextView titleTV;

  @NonNull
  public final LinearLayout titleView;

  /**
   * The constructor is private, so instances come only from bind. The argument order must match
   * the call at the end of bind, and since many adjacent parameters share a type, a swapped pair
   * would still compile.
   */
  private ListItemSectionBinding(@NonNull LinearLayout rootView, @NonNull EditText answer1,
      @NonNull EditText answer2, @NonNull EditText answer3, @NonNull EditText answer4,
      @NonNull EditText answer5, @NonNull TextView answerText,
      @NonNull LinearLayout askexpertView, @NonNull IncludeAudioViewBinding audioLL,
      @NonNull Button completeBtn, @NonNull LinearLayout completebtnLL,
      @NonNull TextView headlineTV, @NonNull LinearLayout headlineView, @NonNull Button journalBtn,
      @NonNull LinearLayout journalbtnLL, @NonNull TextView question1,
      @NonNull LinearLayout question1LL, @NonNull TextView question2,
      @NonNull LinearLayout question2LL, @NonNull TextView question3,
      @NonNull LinearLayout question3LL, @NonNull TextView question4,
      @NonNull LinearLayout question4LL, @NonNull TextView question5,
      @NonNull LinearLayout question5LL, @NonNull TextView questionText, @NonNull TextView textTV,
      @NonNull LinearLayout textView, @NonNull TextView titleTV, @NonNull LinearLayout titleView) {
    this.rootView = rootView;
    this.answer1 = answer1;
    this.answer2 = answer2;
    this.answer3 = answer3;
    this.answer4 = answer4;
    this.answer5 = answer5;
    this.answerText = answerText;
    this.askexpertView = askexpertView;
    this.audioLL = audioLL;
    this.completeBtn = completeBtn;
    this.completebtnLL = completebtnLL;
    this.headlineTV = headlineTV;
    this.headlineView = headlineView;
    this.journalBtn = journalBtn;
    this.journalbtnLL = journalbtnLL;
    this.question1 = question1;
    this.question1LL = question1LL;
    this.question2 = question2;
    this.question2LL = question2LL;
    this.question3 = question3;
    this.question3LL = question3LL;
    this.question4 = question4;
    this.question4LL = question4LL;
    this.question5 = question5;
    this.question5LL = question5LL;
    this.questionText = questionText;
    this.textTV = textTV;
    this.textView = textView;
    this.titleTV = titleTV;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to bind, which is the row that inflate added to the parent
    // when attachToParent was true.
    return rootView;
  }

  @NonNull
  public static ListItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached so the root handed to bind is the row itself; when
    // attachToParent is true it is then appended to the parent by addView.
    View root = inflater.inflate(R.layout.list_item_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The label lets any failed lookup jump past the return straight to the throw, with id holding
    // the failed id; for example, with answer1 and answer2 present and answer3 absent, id is
    // R.id.answer3.
    missingId: {
      id = R.id.answer1;
      EditText answer1 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (answer1 == null) {
        break missingId;
      }

      id = R.id.answer2;
      EditText answer2 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (answer2 == null) {
        break missingId;
      }

      id = R.id.answer3;
      EditText answer3 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (answer3 == null) {
        break missingId;
      }

      id = R.id.answer4;
      EditText answer4 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (answer4 == null) {
        break missingId;
      }

      id = R.id.answer5;
      EditText answer5 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (answer5 == null) {
        break missingId;
      }

      id = R.id.answer_text;
      TextView answerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.askexpert_view;
      LinearLayout askexpertView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (askexpertView == null) {
        break missingId;
      }

      id = R.id.audioLL;
      // This child is looked up as a plain View because it is the root of an included layout;
      // handling its type is left to IncludeAudioViewBinding.
      View audioLL = ViewBindings.findChildViewById(rootView, id);
      if (audioLL == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so if the included layout's bind throws, that
      // exception surfaces first even when later ids such as completeBtn are also missing.
      IncludeAudioViewBinding binding_audioLL = IncludeAudioViewBinding.bind(audioLL);

      id = R.id.completeBtn;
      Button completeBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.completebtnLL;
      LinearLayout completebtnLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (completebtnLL == null) {
        break missingId;
      }

      id = R.id.headlineTV;
      TextView headlineTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headlineTV == null) {
        break missingId;
      }

      id = R.id.headline_view;
      LinearLayout headlineView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headlineView == null) {
        break missingId;
      }

      id = R.id.journalBtn;
      Button journalBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (journalBtn == null) {
        break missingId;
      }

      id = R.id.journalbtnLL;
      LinearLayout journalbtnLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (journalbtnLL == null) {
        break missingId;
      }

      // Label and container lookups alternate per question, so if both question3 and question3LL
      // are absent, the reported id is question3.
      id = R.id.question1;
      TextView question1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (question1 == null) {
        break missingId;
      }

      id = R.id.question1LL;
      LinearLayout question1LL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (question1LL == null) {
        break missingId;
      }

      id = R.id.question2;
      TextView question2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (question2 == null) {
        break missingId;
      }

      id = R.id.question2LL;
      LinearLayout question2LL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (question2LL == null) {
        break missingId;
      }

      id = R.id.question3;
      TextView question3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (question3 == null) {
        break missingId;
      }

      id = R.id.question3LL;
      LinearLayout question3LL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (question3LL == null) {
        break missingId;
      }

      id = R.id.question4;
      TextView question4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (question4 == null) {
        break missingId;
      }

      id = R.id.question4LL;
      LinearLayout question4LL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (question4LL == null) {
        break missingId;
      }

      id = R.id.question5;
      TextView question5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (question5 == null) {
        break missingId;
      }

      id = R.id.question5LL;
      LinearLayout question5LL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (question5LL == null) {
        break missingId;
      }

      id = R.id.question_text;
      TextView questionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.textTV;
      TextView textTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTV == null) {
        break missingId;
      }

      id = R.id.text_view;
      LinearLayout textView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.titleTV;
      TextView titleTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTV == null) {
        break missingId;
      }

      id = R.id.title_view;
      LinearLayout titleView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The audio slot takes binding_audioLL, not the raw audioLL view; every other argument is
      // the view found above, in the constructor's parameter order.
      return new ListItemSectionBinding((LinearLayout) rootView, answer1, answer2, answer3, answer4,
          answer5, answerText, askexpertView, binding_audioLL, completeBtn, completebtnLL,
          headlineTV, headlineView, journalBtn, journalbtnLL, question1, question1LL, question2,
          question2LL, question3, question3LL, question4, question4LL, question5, question5LL,
          questionText, textTV, textView, titleTV, titleView);
    }
    // This runs only after a break; the resource name of the failed id becomes the exception text,
    // for example ending in id/answer_text when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
