package com.zalnolia.divorceddadvocate.utilities;

import android.content.Context;
import android.graphics.Color;

import com.zalnolia.divorceddadvocate.R;

/**
 * Password Strength
 * <p>
 *   Rates a password for the strength indicator of the registration and account screens, by how
 *   many of these it has: at least 8 characters, an uppercase letter, a lowercase letter, a digit,
 *   and one of the symbols the registration rule accepts (-+_!@#$%^&amp;*.,?).
 *   Up to 2 is weak, 3 medium, 4 strong and all 5 very strong.
 * </p>
 */
public enum PasswordStrength {
    WEAK(R.string.password_strength_weak, Color.RED),
    MEDIUM(R.string.password_strength_medium, 0xFFFFA500),
    STRONG(R.string.password_strength_strong, Color.GREEN),
    VERY_STRONG(R.string.password_strength_very_strong, Color.BLUE);

    private final int resId;
    private final int color;

    PasswordStrength(int resId, int color) {
        this.resId = resId;
        this.color = color;
    }

    public final String getText(Context context) {
        return context.getString(resId);
    }

    public final int getColor() {
        return color;
    }

    public static PasswordStrength calculateStrength(String password) {
        int score = 0;
        if (password.length() >= 8) score++;
        if (password.matches(".*[A-Z].*")) score++;
        if (password.matches(".*[a-z].*")) score++;
        if (password.matches(".*[0-9].*")) score++;
        if (password.matches(".*[-+_!@#$%^&*.,?].*")) score++;

        if (score <= 2) return WEAK;
        if (score == 3) return MEDIUM;
        if (score == 4) return STRONG;
        return VERY_STRONG;
    }
}
