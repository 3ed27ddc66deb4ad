/*
 * Reports numbered click events to the listener held by RiskCheckManager. Each event number is
 * chosen from the current check strategy, the screen object passed in, the manager's token and a
 * step number from ClickStep. recordClickTrack reads the strategy and token from the
 * RiskCheckManager singleton on every call, so both must be set before screens report clicks. The
 * chosen number goes through sendClickTrack under the fixed key "clickno". A combination that has
 * no entry in the tables below sends nothing.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankCardIdNoActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmFaceIdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmSMSCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.AddBankCardFragment;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.BankCardInfoFragment;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.IdNoCheckFragment;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.PwdCheckFragment;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.PwdCheckFragment2;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.SmsCheckFragment;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.CheckStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.ModifyMobileStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.PaymentPwdStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.SceneNavigator;

public final class ClickTracker {
    /**
     * Key sent with every event; it is only read in this class, so each event goes out under
     * "clickno".
     */
    private static String clickKey = "clickno";
    /**
     * Step numbers one to six that screens pass as the step argument; what a step means is up to
     * each caller, and the same step maps to different event numbers on different screens.
     */
    public static final class ClickStep{
        public static final int firstStep = 1;
        public static final int secondStep = 2;
        public static final int thirdStep = 3;
        public static final int fourthStep = 4;
        public static final int fifthStep = 5;
        public static final int sixthStep = 6;
        /**
         * Private list of the six steps in order, reachable only through getAllSteps.
         */
        private static final int[] allSteps = {firstStep,secondStep,thirdStep,fourthStep,fifthStep,sixthStep};
        protected ClickStep(){}

        public static int[] getAllSteps() {
            // Returns a copy, so a caller that writes into the array cannot change the shared
            // list.
            return allSteps.clone();
        }
    }

    // step 取 ClickStep 中的值
    public static void recordClickTrack(Object screen, int step) {
        // Strategy and token are read afresh on each call; a null strategy or one of any other
        // type falls through every branch and nothing is sent.
        CheckStrategy checkStrategy = RiskCheckManager.getInstance().getCheckStrategy();
        // Payment-password flow: several screens are matched only together with a specific token
        // value, and each screen lists its steps in a switch, so an unlisted step, such as
        // fourthStep on the bank-card ID screen, is ignored.
        if (checkStrategy != null && checkStrategy instanceof PaymentPwdStrategy) {

            if (screen != null) {
                String token = RiskCheckManager.getInstance().getToken();
                // Screen and token are tested together, so an RcmBankCardIdNoActivity with another
                // token moves on to the later branches, which test other screen types and so send
                // nothing for it.
                if (screen instanceof RcmBankCardIdNoActivity && "0000100".equals(token)) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"610104");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"610103");
                            break;
                        case ClickStep.thirdStep:
                            sendClickTrack(clickKey,"610102");
                            break;
                    }
                } else if (screen instanceof RcmBankCheckActivity && "1000000".equals(token)) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"610304");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"610303");
                            break;
                        case ClickStep.thirdStep:
                            sendClickTrack(clickKey,"610302");
                            break;
                    }
                } else if (screen instanceof RcmFaceIdCheckActivity && "0000001".equals(token)) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"610405");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"610406");
                            break;
                        case ClickStep.thirdStep:
                            sendClickTrack(clickKey,"610404");
                            break;
                    }
                } else if (screen instanceof IdNoCheckFragment) {
                    if ("0010000".equals(token)) {
                        switch (step) {
                            case ClickStep.firstStep:
                                sendClickTrack(clickKey,"610202");
                                break;
                            case ClickStep.secondStep:
                                sendClickTrack(clickKey,"610203");
                                break;
                        }
                    } else if ("0000001".equals(token)) {
                        switch (step) {
                            case ClickStep.firstStep:
                                sendClickTrack(clickKey,"610402");
                                break;
                            case ClickStep.secondStep:
                                sendClickTrack(clickKey,"610403");
                                break;
                        }
                    }
                } else if (screen instanceof RcmSMSCheckActivity) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"610501");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"610502");
                            break;
                    }
                } else if (screen instanceof SmsCheckFragment) {
                    switch (step) {
                        case ClickStep.firstStep:
                            // Same event number as the SMS fragment's first step in the
                            // modify-mobile branch.
                            sendClickTrack(clickKey,"170802");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"109001");
                            break;
                    }
                } else if (screen instanceof BankCardInfoFragment) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"300604");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"300603");
                            break;
                    }
                } else if (screen instanceof AddBankCardFragment) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"600000");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"300602");
                            break;
                        case ClickStep.thirdStep:
                            sendClickTrack(clickKey,"300501");
                            break;
                    }
                }

            }

        }
        else if (checkStrategy != null && checkStrategy instanceof SceneNavigator) {
            // Scene-navigator flow: here the tables skip some steps, for example the SMS fragment
            // reports only the second and third steps and the bank-check activity only the second,
            // fourth, fifth and sixth.
            if (screen != null) {
                String token = RiskCheckManager.getInstance().getToken();
                // For the SMS fragment the token selects one of three tables, each with its own
                // pair of event numbers; any other token sends nothing.
                if (screen instanceof SmsCheckFragment) {
                    if ("0100000".equals(token)) {
                        switch (step) {
                            case ClickStep.secondStep:
                                sendClickTrack(clickKey,"141101");
                                break;
                            case ClickStep.thirdStep:
                                sendClickTrack(clickKey,"141102");
                                break;
                        }
                    } else if ("0001000".equals(token)) {
                        switch (step) {
                            case ClickStep.secondStep:
                                sendClickTrack(clickKey,"141202");
                                break;
                            case ClickStep.thirdStep:
                                sendClickTrack(clickKey,"141203");
                                break;
                        }
                    } else if ("0000010".equals(token)) {
                        switch (step) {
                            case ClickStep.secondStep:
                                sendClickTrack(clickKey,"141404");
                                break;
                            case ClickStep.thirdStep:
                                sendClickTrack(clickKey,"141403");
                                break;
                        }
                    }
                } else if (screen instanceof IdNoCheckFragment) {
                    if ("0001000".equals(token)) {
                        switch (step) {
                            case ClickStep.firstStep:
                                sendClickTrack(clickKey,"141201");
                                break;
                        }
                    } else if ("0000001".equals(token)) {
                        switch (step) {
                            case ClickStep.firstStep:
                                sendClickTrack(clickKey,"141501");
                                break;
                        }
                    }
                } else if (screen instanceof RcmFaceIdCheckActivity && "0000001".equals(token)) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"141502");
                            break;
                    }
                } else  if (screen instanceof RcmBankCheckActivity && "0000100".equals(token)) {
                    switch (step) {
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"141302");
                            break;
                        case ClickStep.fourthStep:
                            sendClickTrack(clickKey,"141304");
                            break;
                        case ClickStep.fifthStep:
                            sendClickTrack(clickKey,"141303");
                            break;
                        case ClickStep.sixthStep:
                            sendClickTrack(clickKey,"141301");
                            break;
                    }
                } else if (screen instanceof BankCardInfoFragment) {

                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"141402");
                            break;
                        case ClickStep.thirdStep:
                            sendClickTrack(clickKey,"141405");
                            break;
                    }
                } else if (screen instanceof AddBankCardFragment) {
                    switch (step) {
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"141401");
                            break;
                    }
                }
            }
        }else if (checkStrategy != null && checkStrategy instanceof ModifyMobileStrategy)
        {
            // Modify-mobile flow: the token is not consulted, and the screen tests are separate if
            // statements rather than an else-if chain, so a screen object that is an instance of
            // more than one listed type sends one event for each match.
            if (screen != null) {
                if (screen instanceof SmsCheckFragment) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"170802");
                            break;
                        case ClickStep.thirdStep:
                            sendClickTrack(clickKey,"170804");
                            break;
                    }
                }

                if (screen instanceof IdNoCheckFragment) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"170402");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"170403");
                            break;
                    }
                }

                // Matched by type alone here, whereas the payment and scene branches also require
                // a token for the bank-check activity.
                if (screen instanceof RcmBankCheckActivity) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"170603");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"170602");
                            break;
                    }
                }

                // PwdCheckFragment2 and PwdCheckFragment swap the two event numbers: step one
                // sends 170502 here and 170503 in the block below.
                if (screen instanceof PwdCheckFragment2) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"170502");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"170503");
                            break;
                    }
                }
                if (screen instanceof PwdCheckFragment) {
                    switch (step) {
                        case ClickStep.firstStep:
                            sendClickTrack(clickKey,"170503");
                            break;
                        case ClickStep.secondStep:
                            sendClickTrack(clickKey,"170502");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Common sink for every event; the listener is looked up on each send, so events recorded
     * while no listener is registered are dropped, not queued.
     */
    private static void sendClickTrack(String clickKey,String clickNo)
    {
        // Without braces the if governs only the next call; a missing manager or listener makes
        // the send a silent no-op.
        if(RiskCheckManager.getInstance()!=null && RiskCheckManager.getInstance().getClickTrackListener()!=null)
        RiskCheckManager.getInstance().getClickTrackListener().clickTrack(clickKey, clickNo);
    }
}
