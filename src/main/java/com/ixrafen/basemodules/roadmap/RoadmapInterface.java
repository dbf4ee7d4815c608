/*
 * Declares, as nested interfaces, the callback contracts that roadmap screens use to report answer
 * input, button presses, download results and layout requests, dialog results, a chosen state name
 * and toast or feedback requests. It holds no state and no logic, so any order of calls comes from
 * the code that implements or calls these methods.
 */
package com.ixrafen.basemodules.roadmap;

import java.util.ArrayList;

public interface RoadmapInterface {



    interface Answer {

        void onEnter(String text);
        void onChooseState();
        void onChooseDate(boolean isStart);
        /**
         * The only callback in Answer that returns a value: a String handed back to the caller.
         */
        String onChooseFile();
        void onSizeChange(int size);
        void onSingleAnswer();
    }
    interface Button {
        void onShowSectionInfo();
        void onStartSection();
        void onNextQuestion(Boolean status,ArrayList<String> answers);
        void onStartStationLevel();
        void onStartSurvey();
        void onAddBox();
        void onSequenceFeedback();
        void onShowSurveyFeedback();
        void onShowStationFeedback();
        void onStartSeq();
        void onShowLevelFeedback();
        void onShowSurveyInfo();
    }

    interface Message {
        void onDownloadCompleate(String contentUrl);
        void onDownloadFail(String message);
        void setItemHeight(int height);
        void hideButton();
        void escapeStation(int stationId,int levelId,int sectionId);
    }

    interface Dialog {
        void toast(String message);
        void answered(String answer,String answerText,ArrayList<String> answers, boolean isSingle, int numOfBoxes, boolean onlyQuestion, String dateType);
    }

    interface StateDialog {
        void onOkClicked(String stateName);
    }

    interface Toast {
        void showToast(String message,Integer duration);
        void showFeedback();
    }

}
