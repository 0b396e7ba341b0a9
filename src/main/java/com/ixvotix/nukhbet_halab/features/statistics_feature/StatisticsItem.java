/*
 * An immutable record of grade statistics: there are no setters, so every value is fixed at
 * construction. The grade sum, max-grade sum and monthly average are numeric, while stars, rank,
 * overall stars and overall average are kept as strings.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

public class StatisticsItem {
    private String Stars, Rank, OverallStars, OverallAverage;
    private int SumMaxGrades;
    private double SumGrades, MounthlyAverage;

    /**
     * Parameter order differs from field declaration order: the int max-grade sum comes first,
     * then the two doubles, then the four strings.
     */
    public StatisticsItem(int sumMaxGrades, double sumGrades, double mounthlyAverage, String stars, String rank, String overallStars, String overallAverage) {
        this.SumMaxGrades = sumMaxGrades;
        this.SumGrades = sumGrades;
        this.MounthlyAverage = mounthlyAverage;
        this.Stars = stars;
        this.Rank = rank;
        this.OverallStars = overallStars;
        this.OverallAverage = overallAverage;
    }

    public double getMounthlyAverage() {
        return MounthlyAverage;
    }

    public String getOverallAverage() {
        return OverallAverage;
    }

    public String getOverallStars() {
        return OverallStars;
    }

    public String getRank() {
        return Rank;
    }

    public String getStars() {
        return Stars;
    }

    public double getSumGrades() {
        return SumGrades;
    }

    public int getSumMaxGrades() {
        return SumMaxGrades;
    }
}
