package app.core

/** The personal area's service of the app's client (PersonalApis); none of its calls is made yet. */
interface PersonalApi
