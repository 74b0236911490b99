package unnamed

/** Sets a view model's injected fields (BaseViewModelInjection and BaseViewModelInjector name it too). */
object BaseViewModelMembersInjector {
    @JvmStatic
    fun injectRepository(instance: BaseViewModel, repository: DataRepository) {
        instance.repository = repository
    }
}
