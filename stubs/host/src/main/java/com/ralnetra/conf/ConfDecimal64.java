// Part of the stand-in for the host application's API: a decimal64 value (digits, fraction
// digits).
package com.ralnetra.conf;

import java.math.BigDecimal;

public class ConfDecimal64 extends ConfValue {
    private final BigDecimal value;

    public ConfDecimal64(long value, int fractionDigits) {
        this.value = BigDecimal.valueOf(value, fractionDigits);
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
