package unnamed

/** Sets a view model's injected fields. */
object BaseViewModelMembersInjector {
    @JvmStatic
    fun injectRepository(instance: BaseViewModel, repository: DataRepository) {
        instance.repository = repository
    }
}
