/*
 * Two game modes, each with a prefix string, plus checks for which mode a value is.
 */
package com.ObvoZo.LogoQuiz.quizbase.game;

public enum GameMode {
  CLASSIC (""),
  EXPERT ("E");

  private final String prefix;

  private GameMode(String prefix) {
    this.prefix = prefix;
  }

  public String getPrefix() {
    return prefix;
  }

  public boolean isClassic() {
    return this == CLASSIC;
  }

  public boolean isExpert() {
    return this == EXPERT;
  }
}
