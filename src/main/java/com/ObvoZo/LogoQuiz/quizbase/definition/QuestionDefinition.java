package com.ObvoZo.LogoQuiz.quizbase.definition;

/**
 * One question as read from the JSON definition. Gson fills the fields by name, e.g.
 * {"image":"acme","answer":"ACME","info":"FOOD","difficulty":1}.
 */
public class QuestionDefinition {
  /**
   * Drawable name of the logo.
   */
  private String image;

  /**
   * The expected answer text, e.g. "ACME".
   */
  private String answer;

  private String info;

  /**
   * Stays 0 when the JSON entry has no difficulty, the int default Gson leaves in place.
   */
  private int difficulty;

  public String getImage() {
    return image;
  }

  public String getAnswer() {
    return answer;
  }

  public String getInfo() {
    return info;
  }

  public int getDifficulty() {
    return difficulty;
  }
}
