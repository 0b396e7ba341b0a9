/*
 * Callbacks for the marks screen: a loaded list of marks, or a failure.
 */
package com.ixvotix.nukhbet_halab.marks;

import com.ixvotix.nukhbet_halab.model.Mark;

import java.util.List;

public interface MarksView {
    void showMarks(List<Mark> marks);
    void onLoadFailed();
}
