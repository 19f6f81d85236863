package app.async

interface ResumeHandler {
    fun resumeWith(result: Result<Unit>)
}
