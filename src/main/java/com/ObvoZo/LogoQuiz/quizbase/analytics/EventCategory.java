/*
 * Fixed set of analytics event categories, each carrying the display text sent as a hit's
 * category.
 */
package com.ObvoZo.LogoQuiz.quizbase.analytics;

public enum EventCategory {
  GAME("Game"),
  APPSTORE("Appstore"),
  SHARE("Share"),
  SETTINGS("Settings"),
  DEBUG("Debug");

  private final String text;

  private EventCategory(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
