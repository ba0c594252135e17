package app.core

/** Who was playing, in a play error report (PlayErrorReportData); nothing fills one yet. */
class UserInfo

/** Who was playing, in a play quality report (PlayQualityReportData); nothing fills one yet. */
class PlayerUserInfo

/** What was playing, in the play reports; nothing fills one yet. */
class ProgramInfo
