/*
 * Edits a working copy of AutoTextConfig in a client screen: an on/off toggle, a fixed or random
 * interval entered as hours, minutes and seconds, and a paged list of messages. Each init first
 * computes the layout from the screen size, then rebuilds every widget from tempConfig. Message
 * fields write into tempConfig on each keystroke, but interval fields do not, so every action that
 * rebuilds the screen first calls saveVisibleFieldsToTemp. Saving (button, Escape or close)
 * installs a copy of tempConfig and returns to the parent screen, while Cancel returns without
 * writing anything.
 */
package at.albin.autotext.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class AutoTextConfigScreen extends class_437 {
    /**
     * Content width is capped here, and a screen too narrow for MIN_CONTENT_WIDTH switches
     * calculateLayout to a fallback formula.
     */
    private static final int MAX_CONTENT_WIDTH = 420;
    private static final int MIN_CONTENT_WIDTH = 260;

    private static final int TOP_Y = 28;

    private static final int INTERVAL_SECTION_Y = 64;

    private static final int MESSAGE_SECTION_Y = 168;

    private static final int LINE_COLOR = 0xFF555555;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int SUB_TEXT_COLOR = 0xFFA0A0A0;

    private final class_437 parent;
    /**
     * All edits go to this copy, so Cancel can drop them by leaving the live config untouched.
     */
    private final AutoTextConfig tempConfig;

    /**
     * Zero-based page of the message list; init clamps it to getMaxPage whenever the row count or
     * list size shrinks.
     */
    private int page = 0;
    private int messagesPerPage = 5;

    private int contentX;
    private int contentWidth;
    private int timeLabelWidth;
    private int timeFieldWidth;
    private int timeFieldX1;
    private int timeFieldX2;
    private int timeFieldX3;

    /**
     * Only the trio or pair of trios matching the current mode is created per init, and
     * saveVisibleFieldsToTemp reads only that set.
     */
    private class_342 fixedHoursField;
    private class_342 fixedMinutesField;
    private class_342 fixedSecondsField;

    private class_342 minHoursField;
    private class_342 minMinutesField;
    private class_342 minSecondsField;
    private class_342 maxHoursField;
    private class_342 maxMinutesField;
    private class_342 maxSecondsField;

    public AutoTextConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.autotext.config"));
        this.parent = parent;
        this.tempConfig = AutoTextConfig.get().copy();
    }

    @Override
    protected void method_25426() {
        // Layout must run first because messagesPerPage feeds getMaxPage; e.g. 11 messages on page
        // 2 at 5 per page become page 1 after a resize to 8 per page.
        calculateLayout();

        if (page > getMaxPage()) {
            page = getMaxPage();
        }

        initTopButtons();
        initIntervalFields();
        initMessageFields();
        initBottomButtons();
    }

    @Override
    public void method_25410(class_310 client, int width, int height) {
        // The rebuild re-creates the interval fields from tempConfig, so typed times are stored
        // there first, as the buttons that rebuild do.
        saveVisibleFieldsToTemp();
        super.method_25410(client, width, height);
    }

    private void calculateLayout() {
        // Example: width 300 gives min(420, 260) = 260; width 250 gives 210, below the minimum, so
        // max(220, 230) = 230; width 200 gives 220, wider than the screen, so contentX becomes
        // -10.
        contentWidth = Math.min(MAX_CONTENT_WIDTH, field_22789 - 40);
        if (contentWidth < MIN_CONTENT_WIDTH) {
            contentWidth = Math.max(220, field_22789 - 20);
        }

        contentX = field_22789 / 2 - contentWidth / 2;

        // At contentWidth 420: label = 85, field = max(45, min(70, 103)) = 70, and the three
        // columns start 78 pixels apart.
        timeLabelWidth = Math.min(85, Math.max(65, contentWidth / 4));
        timeFieldWidth = Math.max(45, Math.min(70, (contentWidth - timeLabelWidth - 24) / 3));
        timeFieldX1 = contentX + timeLabelWidth;
        timeFieldX2 = timeFieldX1 + timeFieldWidth + 8;
        timeFieldX3 = timeFieldX2 + timeFieldWidth + 8;

        // The list starts 212 pixels down with 68 reserved below it and 25 per row; height 400
        // gives 120 / 25 = 4 rows, and any height yields 1 to 8.
        int messageListStartY = MESSAGE_SECTION_Y + 44;
        int availableHeight = field_22790 - messageListStartY - 68;
        messagesPerPage = Math.max(1, availableHeight / 25);
        messagesPerPage = Math.min(messagesPerPage, 8);
    }

    private void initTopButtons() {
        int gap = 20;
        int buttonWidth = (contentWidth - gap) / 2;

        // Toggling only relabels the button, since no other widget depends on the enabled flag.
        method_37063(class_4185.method_46430(getEnabledText(), button -> {
            tempConfig.enabled = !tempConfig.enabled;
            button.method_25355(getEnabledText());
        }).method_46434(contentX, TOP_Y, buttonWidth, 20).method_46431());

        method_37063(class_4185.method_46430(getModeText(), button -> {
            // The typed times are stored under the old mode before the flip, because the rebuild
            // then creates the other mode's fields from tempConfig.
            saveVisibleFieldsToTemp();
            tempConfig.randomInterval = !tempConfig.randomInterval;
            method_41843();
        }).method_46434(contentX + buttonWidth + gap, TOP_Y, buttonWidth, 20).method_46431());
    }

    private void initIntervalFields() {
        if (tempConfig.randomInterval) {
            int[] min = splitSeconds(tempConfig.minRandomIntervalSeconds);
            int[] max = splitSeconds(tempConfig.maxRandomIntervalSeconds);

            int minFieldY = INTERVAL_SECTION_Y + 48;
            int maxFieldY = INTERVAL_SECTION_Y + 82;

            minHoursField = createNumberField(timeFieldX1, minFieldY, timeFieldWidth, min[0]);
            minMinutesField = createNumberField(timeFieldX2, minFieldY, timeFieldWidth, min[1]);
            minSecondsField = createNumberField(timeFieldX3, minFieldY, timeFieldWidth, min[2]);

            maxHoursField = createNumberField(timeFieldX1, maxFieldY, timeFieldWidth, max[0]);
            maxMinutesField = createNumberField(timeFieldX2, maxFieldY, timeFieldWidth, max[1]);
            maxSecondsField = createNumberField(timeFieldX3, maxFieldY, timeFieldWidth, max[2]);
        } else {
            int[] fixed = splitSeconds(tempConfig.fixedIntervalSeconds);
            int fixedFieldY = INTERVAL_SECTION_Y + 48;

            fixedHoursField = createNumberField(timeFieldX1, fixedFieldY, timeFieldWidth, fixed[0]);
            fixedMinutesField = createNumberField(timeFieldX2, fixedFieldY, timeFieldWidth, fixed[1]);
            fixedSecondsField = createNumberField(timeFieldX3, fixedFieldY, timeFieldWidth, fixed[2]);
        }
    }

    private void initMessageFields() {
        // Only the messages on the current page get rows; the last page may be partly filled.
        int start = page * messagesPerPage;
        int end = Math.min(start + messagesPerPage, tempConfig.messages.size());

        int deleteButtonWidth = 35;
        int numberWidth = 30;
        int gap = 5;
        int messageFieldWidth = contentWidth - numberWidth - deleteButtonWidth - gap;

        if (messageFieldWidth < 120) {
            messageFieldWidth = 120;
        }

        for (int i = start; i < end; i++) {
            int row = i - start;
            int fieldY = MESSAGE_SECTION_Y + 44 + row * 25;
            // The index is fixed per row for the lambdas; a rebuild after each add or delete
            // recreates them, so they stay aligned with the list.
            int index = i;

            class_342 field = new class_342(
                    field_22793,
                    contentX + numberWidth,
                    fieldY,
                    messageFieldWidth,
                    20,
                    class_2561.method_43469("field.autotext.message", index + 1)
            );
            field.method_1880(AutoTextConfig.MAX_MESSAGE_LENGTH);
            field.method_1852(tempConfig.messages.get(index));
            field.method_47404(class_2561.method_43471("placeholder.autotext.message"));
            // Message text is written into tempConfig on every change, so saveVisibleFieldsToTemp
            // has no message step.
            field.method_1863(value -> tempConfig.messages.set(index, value));
            method_37063(field);

            method_37063(class_4185.method_46430(class_2561.method_43470("-"), button -> {
                saveVisibleFieldsToTemp();
                // Removing shifts later messages up; e.g. deleting the 6th of 6 messages at 5 per
                // page drops maxPage to 0, so the page moves from 1 to 0.
                tempConfig.messages.remove(index);
                if (page > getMaxPage()) {
                    page = getMaxPage();
                }
                method_41843();
            }).method_46434(contentX + numberWidth + messageFieldWidth + gap, fieldY, deleteButtonWidth, 20).method_46431());
        }

        // Controls sit below a full page of rows, whatever the row count, so they keep their place
        // on a partly filled page.
        int controlsY = MESSAGE_SECTION_Y + 44 + messagesPerPage * 25 + 6;

        method_37063(class_4185.method_46430(class_2561.method_43471("button.autotext.add_message"), button -> {
            saveVisibleFieldsToTemp();
            tempConfig.messages.add("");
            // Jumps to the last page so the new empty row is visible; e.g. 5 messages at 5 per
            // page become 6, and page becomes 1.
            page = getMaxPage();
            method_41843();
        }).method_46434(contentX, controlsY, 120, 20).method_46431());

        class_4185 prevButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            saveVisibleFieldsToTemp();
            if (page > 0) {
                page--;
                method_41843();
            }
        }).method_46434(contentX + contentWidth - 110, controlsY, 35, 20).method_46431();
        // The arrows are disabled at the ends, and each lambda checks the bound again before
        // changing the page.
        prevButton.field_22763 = page > 0;
        method_37063(prevButton);

        class_4185 nextButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            saveVisibleFieldsToTemp();
            if (page < getMaxPage()) {
                page++;
                method_41843();
            }
        }).method_46434(contentX + contentWidth - 35, controlsY, 35, 20).method_46431();
        nextButton.field_22763 = page < getMaxPage();
        method_37063(nextButton);
    }

    private void initBottomButtons() {
        int bottomY = field_22790 - 28;
        int gap = 10;
        int buttonWidth = Math.min(150, (contentWidth - gap) / 2);

        method_37063(class_4185.method_46430(class_2561.method_43471("button.autotext.save"), button -> saveAndClose())
                .method_46434(field_22789 / 2 - buttonWidth - gap / 2, bottomY, buttonWidth, 20)
                .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("button.autotext.cancel"), button -> closeWithoutSaving())
                .method_46434(field_22789 / 2 + gap / 2, bottomY, buttonWidth, 20)
                .method_46431());
    }

    private class_342 createNumberField(int x, int y, int width, int value) {
        class_342 field = new class_342(
                field_22793,
                x,
                y,
                width,
                20,
                class_2561.method_43471("field.autotext.number")
        );
        // At most six digits, and the predicate lets only digits or an empty string through; an
        // empty field counts as 0 when read.
        field.method_1880(6);
        field.method_1852(String.valueOf(value));
        field.method_1890(text -> text.isEmpty() || text.matches("[0-9]+"));
        method_37063(field);
        return field;
    }

    private void saveVisibleFieldsToTemp() {
        if (tempConfig.randomInterval) {
            tempConfig.minRandomIntervalSeconds = secondsFromFields(minHoursField, minMinutesField, minSecondsField);
            tempConfig.maxRandomIntervalSeconds = secondsFromFields(maxHoursField, maxMinutesField, maxSecondsField);

            // A maximum below the minimum is raised to it, so the random range never runs
            // backwards.
            if (tempConfig.maxRandomIntervalSeconds < tempConfig.minRandomIntervalSeconds) {
                tempConfig.maxRandomIntervalSeconds = tempConfig.minRandomIntervalSeconds;
            }
        } else {
            tempConfig.fixedIntervalSeconds = secondsFromFields(fixedHoursField, fixedMinutesField, fixedSecondsField);
        }

        tempConfig.normalize();
    }

    /**
     * Example: fields 1, 30, 5 give 3600 + 1800 + 5 = 5405. Long arithmetic holds even 999999
     * hours before the clamp.
     */
    private int secondsFromFields(class_342 hoursField, class_342 minutesField, class_342 secondsField) {
        long hours = parsePositiveNumber(hoursField);
        long minutes = parsePositiveNumber(minutesField);
        long seconds = parsePositiveNumber(secondsField);

        long total = hours * 3600L + minutes * 60L + seconds;

        // All zeros becomes 1 second, so an interval can never be zero.
        if (total < 1) {
            total = 1;
        }

        // Upper limit: one year in seconds
        if (total > AutoTextConfig.MAX_INTERVAL_SECONDS) {
            total = AutoTextConfig.MAX_INTERVAL_SECONDS;
        }

        return (int) total;
    }

    private long parsePositiveNumber(class_342 field) {
        // Null covers fields the current mode has not created.
        if (field == null || field.method_1882().isBlank()) {
            return 0L;
        }

        try {
            return Math.max(0L, Long.parseLong(field.method_1882()));
        } catch (NumberFormatException ignored) {
            return 0L;
        }
    }

    /**
     * Inverse of secondsFromFields: 5405 becomes 1 hour, 30 minutes, 5 seconds. Hours are not
     * wrapped, so long intervals show large hour counts.
     */
    private int[] splitSeconds(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        return new int[]{hours, minutes, seconds};
    }

    /**
     * Example: 11 messages at 5 per page give (11 - 1) / 5 = 2, so pages run 0 to 2. An empty list
     * still counts as one page, shown as 1/1.
     */
    private int getMaxPage() {
        if (tempConfig.messages.isEmpty()) {
            return 0;
        }

        return (tempConfig.messages.size() - 1) / messagesPerPage;
    }

    private class_2561 getEnabledText() {
        return class_2561.method_43471(tempConfig.enabled
                ? "button.autotext.auto_send_on"
                : "button.autotext.auto_send_off");
    }

    private class_2561 getModeText() {
        return class_2561.method_43471(tempConfig.randomInterval
                ? "button.autotext.interval_random"
                : "button.autotext.interval_fixed");
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape saves instead of discarding; only the Cancel button discards changes.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            saveAndClose();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        saveAndClose();
    }

    private void saveAndClose() {
        saveVisibleFieldsToTemp();
        // A fresh copy is installed, so nothing that still holds tempConfig can change the live
        // config afterwards.
        AutoTextConfig.set(tempConfig.copy());
        AutoTextClient.resetTimer();

        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    private void closeWithoutSaving() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // The parent render draws the widgets first, and the labels below are drawn over that.
        super.method_25394(context, mouseX, mouseY, deltaTicks);

        drawTitle(context);
        drawTopSection(context);
        drawIntervalSection(context);
        drawMessageSection(context);
    }

    private void drawTitle(class_332 context) {
        context.method_27534(field_22793, field_22785, field_22789 / 2, 10, TEXT_COLOR);
    }

    private void drawTopSection(class_332 context) {
        drawSectionLine(context, TOP_Y - 8);
        context.method_27535(field_22793, class_2561.method_43471("text.autotext.basics"), contentX, 10, TEXT_COLOR);
    }

    private void drawIntervalSection(class_332 context) {
        drawSectionLine(context, INTERVAL_SECTION_Y + 16);

        context.method_27535(field_22793, class_2561.method_43471("text.autotext.interval_settings"), contentX, INTERVAL_SECTION_Y, TEXT_COLOR);

        context.method_27535(
                field_22793,
                class_2561.method_43471(tempConfig.randomInterval ? "text.autotext.random_description" : "text.autotext.fixed_description"),
                contentX,
                INTERVAL_SECTION_Y + 22,
                SUB_TEXT_COLOR
        );

        drawTimeColumnLabels(context);

        if (tempConfig.randomInterval) {
            int minFieldY = INTERVAL_SECTION_Y + 48;
            int maxFieldY = INTERVAL_SECTION_Y + 82;

            // Labels are offset 6 pixels so they sit beside the 20-pixel-high fields.
            context.method_27535(field_22793, class_2561.method_43471("text.autotext.minimum"), contentX, minFieldY + 6, SUB_TEXT_COLOR);
            context.method_27535(field_22793, class_2561.method_43471("text.autotext.maximum"), contentX, maxFieldY + 6, SUB_TEXT_COLOR);
        } else {
            int fixedFieldY = INTERVAL_SECTION_Y + 48;

            context.method_27535(field_22793, class_2561.method_43471("text.autotext.time"), contentX, fixedFieldY + 6, SUB_TEXT_COLOR);
        }
    }

    private void drawTimeColumnLabels(class_332 context) {
        int labelY = INTERVAL_SECTION_Y + 36;

        context.method_27535(field_22793, class_2561.method_43471("text.autotext.hours"), timeFieldX1, labelY, SUB_TEXT_COLOR);
        context.method_27535(field_22793, class_2561.method_43471("text.autotext.minutes"), timeFieldX2, labelY, SUB_TEXT_COLOR);
        context.method_27535(field_22793, class_2561.method_43471("text.autotext.seconds"), timeFieldX3, labelY, SUB_TEXT_COLOR);
    }

    private void drawMessageSection(class_332 context) {
        drawSectionLine(context, MESSAGE_SECTION_Y + 16);

        context.method_27535(field_22793, class_2561.method_43471("text.autotext.messages"), contentX, MESSAGE_SECTION_Y, TEXT_COLOR);

        context.method_27535(
                field_22793,
                class_2561.method_43471("text.autotext.messages_description"),
                contentX,
                MESSAGE_SECTION_Y + 22,
                SUB_TEXT_COLOR
        );

        int start = page * messagesPerPage;
        int end = Math.min(start + messagesPerPage, tempConfig.messages.size());

        for (int i = start; i < end; i++) {
            int row = i - start;
            int fieldY = MESSAGE_SECTION_Y + 49 + row * 25;

            // Numbers continue across pages; at 5 per page, page 1 shows 6 to 10.
            context.method_25303(field_22793, (i + 1) + ".", contentX, fieldY + 5, SUB_TEXT_COLOR);
        }

        int controlsY = MESSAGE_SECTION_Y + 44 + messagesPerPage * 25 + 6;
        // 55 is the midpoint between the end of the previous button (contentWidth - 75) and the
        // start of the next (contentWidth - 35).
        int centerBetweenSwitchButtons = contentX + contentWidth - 55;
        // Shown one-based, e.g. "2/3" on page index 1 of 3.
        context.method_25300(field_22793, (page + 1) + "/" + (getMaxPage() + 1), centerBetweenSwitchButtons, controlsY + 6, SUB_TEXT_COLOR);
    }

    private void drawSectionLine(class_332 context, int y) {
        // A one-pixel-high bar spanning the content width.
        context.method_25294(contentX, y, contentX + contentWidth, y + 1, LINE_COLOR);
    }
}
