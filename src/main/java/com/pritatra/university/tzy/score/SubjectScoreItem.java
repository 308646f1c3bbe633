/*
 * Holds one subject's score row; editScore sends only subjectId and score.
 */
package com.pritatra.university.tzy.score;

class SubjectScoreItem
{
    String subjectId;
    String score;
    String subjectName;
    String place;
}
