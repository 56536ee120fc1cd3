/*
 * Mutable bean that groups wrong-practice units under one module of a book, carrying book and
 * module ids and names, a practice type, a selection flag and a question count. The unit list
 * starts as an empty ArrayList, so getList is non-null unless setList is given null. getList hands
 * back the live list, so adding to it changes this object. questionCount is stored on its own and
 * is not computed from the list.
 */
package com.garrora.module_oral.entity;

import java.util.ArrayList;
import java.util.List;

public class WrongPracticeModuleEntity {
  private String module;
  private int book_id;
  private int module_id;
  /**
   * Initialised at construction; setList replaces the reference rather than copying entries.
   */
  private List<WrongPracticeUnitEntity> list = new ArrayList<>();
  private boolean checked;
  /**
   * Kept apart from list.size(), so callers must keep the two in step themselves.
   */
  private int questionCount;
  private String book;
  private int practice_type;

  public String getBook() {
    return book;
  }

  public int getBook_id() {
    return book_id;
  }

  public List<WrongPracticeUnitEntity> getList() {
    return list;
  }

  public String getModule() {
    return module;
  }

  public int getModule_id() {
    return module_id;
  }

  public int getPractice_type() {
    return practice_type;
  }

  public int getQuestionCount() {
    return questionCount;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setBook(String book) {
    this.book = book;
  }

  public void setBook_id(int book_id) {
    this.book_id = book_id;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public void setList(List<WrongPracticeUnitEntity> list) {
    this.list = list;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public void setModule_id(int module_id) {
    this.module_id = module_id;
  }

  public void setPractice_type(int practice_type) {
    this.practice_type = practice_type;
  }

  public void setQuestionCount(int questionCount) {
    this.questionCount = questionCount;
  }
}
