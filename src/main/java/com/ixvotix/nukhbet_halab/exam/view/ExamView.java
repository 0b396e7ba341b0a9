/*
 * Callbacks a presenter uses to give exams or report a connection failure.
 */
package com.ixvotix.nukhbet_halab.exam.view;

import com.ixvotix.nukhbet_halab.model.Exam;

import java.util.List;

public interface ExamView {
    void showExams(List<Exam> exams);
    void showNoConnection();

}
