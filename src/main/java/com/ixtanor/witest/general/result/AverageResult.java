/*
 * Holds an average value, a previous value and a city, readable only through getters once built.
 * The only constructor is private, so instances come from the nested Builder: its setters each
 * return the builder for chaining, and build() copies the three fields into a new result.
 */
package com.ixtanor.witest.general.result;

import java.io.Serializable;

public class AverageResult implements Serializable {
    private static final long serialVersionUID = -447343575717089933L;
    private Double avgResult;
    private Double prevResult;
    private NamedObject city;

    /**
     * Copies the builder's fields when it is built, so later calls on the same builder do not
     * change a result that already exists.
     */
    private AverageResult(Builder builder) {
        this.avgResult = builder.avgResult;
        this.prevResult = builder.prevResult;
        this.city = builder.city;
    }

    public Double getPrevResult() {
        return prevResult;
    }

    public Double getAvgResult() {
        return avgResult;
    }

    public NamedObject getCity() {
        return city;
    }

    /**
     * Builder fields start as null, and any field never set stays null in the result, for example
     * new Builder().avgResult(4.2).city(c).build() leaves prevResult null.
     */
    public static class Builder {
        private Double avgResult;
        private Double prevResult;
        private NamedObject city;

        public Builder() {
        }

        public Builder avgResult(Double avgResult) {
            this.avgResult = avgResult;
            return this;
        }

        public Builder prevResult(Double prevResult) {
            this.prevResult = prevResult;
            return this;
        }

        public Builder city(NamedObject city) {
            this.city = city;
            return this;
        }

        public AverageResult build() {
            return new AverageResult(this);
        }
    }
}
