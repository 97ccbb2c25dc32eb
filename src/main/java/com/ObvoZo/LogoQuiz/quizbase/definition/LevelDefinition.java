package com.ObvoZo.LogoQuiz.quizbase.definition;

import java.util.List;

/**
 * One level as read from the JSON definition. Gson fills the fields by name, e.g.
 * {"id":"Level 1","customBackground":null,"questions":[...]}.
 */
public class LevelDefinition {
  private String id;

  /**
   * Drawable name of the level's own background, or null for the default one.
   */
  private String customBackground;

  /**
   * Null when the JSON entry has no "questions" key.
   */
  private List<QuestionDefinition> questions;

  /**
   * The id is a display string such as "Level 1", not an index.
   */
  public String getId() {
    return id;
  }

  public String getCustomBackground() {
    return customBackground;
  }

  public List<QuestionDefinition> getQuestions() {
    return questions;
  }
}
