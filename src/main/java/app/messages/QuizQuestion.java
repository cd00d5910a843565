/*
 * Mutable model of one quiz question: its text, an ordered list of answer options, the index of
 * the correct option, a stored answer, an explanation, a hint and an image reference. Options are
 * appended one at a time and read back through the live list.
 */
package app.messages;

import java.util.ArrayList;

public class QuizQuestion {

    /**
     * Index into options for the correct choice. The field is public, so it can be set directly
     * without going through the setter.
     */
    public int correctIndex;
    private String question;
    private ArrayList<String> options = new ArrayList<>();
    private String answer;
    private String explanation;
    private String hint;
    private String image;

    public int getCorrectIndex() {
        return correctIndex;
    }

    /**
     * The order of these calls fixes each option's index, which correctIndex refers to.
     * ArrayList.add makes this always return true.
     */
    public boolean addOption(String option) {
        return options.add(option);
    }

    public void setCorrectIndex(int correctIndex) {
        this.correctIndex = correctIndex;
    }

    public String getHint() {
        return hint;
    }

    public void clearHint(String string) {
    }

    public String getImage() {
        return image;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


    public String getExplanation() {
        return explanation;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        // Prints the question followed by the options list in ArrayList form, for example "[a, b,
        // c]".
        return "Question: " + question + " OptionS: " + options;
    }

}
